/*
 * Builds a border panel inside the given parent with two sub-panels: a color strip and a pattern
 * strip. The choices are reported to the host through EventViewColorPattern as a hex string, a
 * pattern asset name or a request for no border. The color strip opens a picker dialog from its
 * first cell. The pattern thumbnails load on a background task and get their adapter once loading
 * ends. Button clicks slide between the pattern and color panels.
 */
package com.ixvato.photopiclens.viewcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.AdapterBorderColor;
import com.ixvato.photopiclens.adapter.AdapterPattern;
import com.ixvato.photopiclens.control.HorizontalListView;
import com.ixvato.photopiclens.utils.FileUtils;
import com.ixvato.photopiclens.utils.ProcessBitmap;
import com.ixvato.photopiclens.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ViewColorPattern implements View.OnClickListener {

    Context mContext;
    View convertView;
    HorizontalListView mHlvTextColor;
    HorizontalListView mHlvPattern;
    LinearLayout mLayoutPattern, mLayoutColor,mLayoutNoUsePattern;
    AdapterBorderColor adapter;
    String[] mListPatterns;
    List<Bitmap> mListPattern;
    EventViewColorPattern mEventColor;

    /**
     * The adapter is given this same array, so each list cell's position indexes straight back
     * into it; reordering or inserting entries changes which string every cell sends.
     */
    private String[] borderColors = new String[] { "", "#ffffff", "#000000", "#ed7a53",
            "#9fc569", "#88bbc8", "#bbdce3", "#9a3b1b", "#5D8AA8", "#E32636",
            "#FFBF00", "#8DB600", "#FF9966", "#6D351A", "#A1CAF1", "#F4C2C2",
            "#FFD12A", "#848482", "#98777B", "#DE5D83", "#CC0000", "#BF94E4",
            "#C32148", "#004225", "#CD7F32", "#964B00", "#FFC1CC", "#800020",
            "#CC5500", "#E97451" };

    public ViewColorPattern(Context context, ViewGroup parent,
            EventViewColorPattern eventViewColorPattern) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the layout root's own layout_* attributes are not applied;
        // addView then gives it the parent's default layout params.
        convertView = inflater.inflate(R.layout.layout_pattern, null);
        mEventColor = eventViewColorPattern;
        parent.addView(convertView);
        // Each init method finds its own list view inside convertView, so they need no fields set
        // below and can run before the panel layouts are looked up.
        initTextColor();
        initPattern();

        mLayoutPattern = (LinearLayout) convertView
                .findViewById(R.id.layout_pattern_main);
        mLayoutColor = (LinearLayout) convertView
                .findViewById(R.id.layout_pattern_color);
        mLayoutNoUsePattern = (LinearLayout) convertView
                .findViewById(R.id.layout_pattern_NoUsingPattern);
        ImageButton mIbtColor = (ImageButton) convertView
                .findViewById(R.id.layout_pattern_bt_color);
        Button mIbtNone = (Button) convertView
                .findViewById(R.id.layout_pattern_bt_none);
        ImageButton mIbtBackColor = (ImageButton) convertView
                .findViewById(R.id.layout_pattern_bt_back_color);

        // All three buttons share onClick, which tells them apart by view id.
        mIbtColor.setOnClickListener(this);
        mIbtNone.setOnClickListener(this);
        mIbtBackColor.setOnClickListener(this);
    }

    public void initTextColor() {

        mHlvTextColor = (HorizontalListView) convertView
                .findViewById(R.id.layout_pattern_hlv_color);

        adapter = new AdapterBorderColor(mContext, borderColors);

        mHlvTextColor.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mHlvTextColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the picker slot, matching the empty first entry of borderColors.
                if (position == 0) {
                    // open color pick
                    AmbilWarnaDialog dialog = new AmbilWarnaDialog(mContext,
                            Color.TRANSPARENT,
                            new AmbilWarnaDialog.OnAmbilWarnaListener() {

                                public void onCancel(AmbilWarnaDialog dialog) {
                                    // cancel was selected by the user

                                }

                                // Example: opaque red arrives as 0xFFFF0000, whose hex string
                                // ffff0000 loses its first two characters, the alpha byte, and
                                // becomes #ff0000.
                                public void onOk(AmbilWarnaDialog dialog,int color) {
                                    String hexColor = "#"
                                            + Integer.toHexString(color)
                                                    .substring(2);
                                    mEventColor.setBorderColor(hexColor);

                                }
                            });
                    dialog.show();
                } else {
                    mEventColor.setBorderColor(borderColors[position]);

                }
            }
        });
    }

    public void initPattern() {

        mHlvPattern = (HorizontalListView) convertView
                .findViewById(R.id.layout_pattern_hlv_pattern);

        mHlvPattern.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions index the asset name array, which lines up with the thumbnails because
                // doInBackground decodes the assets in that same order.
                mEventColor.setBorderPattern(mListPatterns[position]);
            }
        });

        // The list is filled off the UI thread and only handed to an adapter in onPostExecute, so
        // the strip stays empty until every pattern asset has been processed.
        mListPattern = new ArrayList<Bitmap>();
        mListPatterns = FileUtils.getFileFolderAsset(mContext,
                "pattern");
        AsyncTask<Void, Void, Void> loadPattern = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < mListPatterns.length; i++) {
                    Bitmap bitmap = Utils.getBitmapFromAsset(mContext,
                            mListPatterns[i]);
                    // Each asset bitmap goes through ProcessBitmap.decodeFile with 100 and 100
                    // before it is stored, so the strip holds these processed thumbnails rather
                    // than the raw assets.
                    mListPattern.add(ProcessBitmap.decodeFile(bitmap, 100, 100));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                AdapterPattern adapter = new AdapterPattern(mContext,
                        mListPattern);
                mHlvPattern.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        };
        loadPattern.execute();

    }

    /**
     * Implemented by the host: it gets a pattern asset name, a hex string such as #ffffff, or a
     * call asking for no border.
     */
    public static abstract class EventViewColorPattern {
        public abstract void setBorderPattern(String strPattern);

        public abstract void setNoneBorder();

        public abstract void setBorderColor(String hexColor);
    }

    /**
     * True hides the no-pattern layout and false shows it; nothing else in the panel changes.
     */
    public void setUsePatternColor (Boolean isUse){
        if (isUse)
            mLayoutNoUsePattern.setVisibility(View.GONE);
        else
            mLayoutNoUsePattern.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        // The color button slides the pattern panel out and the color panel in, and the back
        // button does the reverse; the none button only notifies the host and leaves both panels
        // as they are.
        switch (v.getId()) {
        case R.id.layout_pattern_bt_color:
            mLayoutPattern.setVisibility(View.GONE);
            mLayoutPattern
                    .setAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_out_left));
            mLayoutColor.setVisibility(View.VISIBLE);
            mLayoutColor
                    .setAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_in_right));
            break;
        case R.id.layout_pattern_bt_none:
            mEventColor.setNoneBorder();
            break;
        case R.id.layout_pattern_bt_back_color:
            mLayoutColor.setVisibility(View.GONE);
            mLayoutColor
                    .setAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_out_left));
            mLayoutPattern.setVisibility(View.VISIBLE);
            mLayoutPattern
                    .setAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.slide_in_right));
            break;
        }
    }

}
