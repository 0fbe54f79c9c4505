/*
 * Lets the user type text, choose a font from the app's assets and a text color, then renders the
 * input box into a bitmap that is handed back through the static ImageUtils.textBitmap with
 * RESULT_OK. A global layout listener measures the soft keyboard height once. The font, color and
 * done handlers hide the keyboard, make the input non-focusable and show the font panel at that
 * measured height, so the panel takes the keyboard's place. Tapping the non-focusable input calls
 * onKeyboardClicked, which brings the keyboard back and hides the panel again.
 */
package com.ixvato.photopiclens.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvato.photopiclens.R;
import com.ixvato.photopiclens.adapter.FontAdapter;
import com.ixvato.photopiclens.model.TextStyle;
import com.ixvato.photopiclens.utils.AppUtils;
import com.ixvato.photopiclens.utils.ImageUtils;
import com.ixvato.photopiclens.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddTextActivity extends BaseActivity {

    LinearLayout fontLayout;
    ListView fontList;

    ArrayList<TextStyle> fonts = new ArrayList<TextStyle>();
    FontAdapter fontAdapter;

    String[] fontPaths;

    EditText textInput;

    View contentView;

    /**
     * Last keyboard height estimate in pixels, used as the font panel height; it stays 0 until a
     * layout pass has run.
     */
    int keyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        fontList = (ListView) findViewById(R.id.lvFont);
        fontLayout = (LinearLayout) findViewById(R.id.layout_font);
        textInput = (EditText) findViewById(R.id.edtText);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Estimate the soft keyboard height from the difference between root and content heights
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View view = getWindow().getDecorView();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // Example: a root view of 1920 px, content of 1100 px and a status bar of 72 px
                // give 1920 - 1100 - 72 = 748 px.
                keyboardHeight = screenHeight - contentView.getHeight() - getStatusBarHeight();
                // Differences of 150 px or less are taken as system bars, not a keyboard, so the
                // listener keeps measuring. The first larger value removes the listener and
                // freezes keyboardHeight.
                if (keyboardHeight > 150) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        textInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal taps are left to the EditText; only after a panel handler has called
                // setFocusable(false) does a tap reopen the keyboard.
                if (!textInput.isFocusable())
                    onKeyboardClicked(v);
            }
        });

        loadFonts();
        fontAdapter = new FontAdapter(this, fonts);
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The typeface is set on the input itself, so createTextBitmap later draws the
                // chosen font.
                textInput.setTypeface(fonts.get(position).getTypeface());
            }

        });
    }

    /**
     * Builds one TextStyle per file under assets "fonts", appending to fonts, so calling it twice
     * duplicates every entry.
     */
    public void loadFonts() {

        fontPaths = AppUtils.listAssets(this, "fonts");

        for (int i = 0; i < fontPaths.length; i++) {
            TextStyle font = new TextStyle();
            String path = fontPaths[i];
            // Each entry is split on "/" and index 1 is kept, so "fonts/Roboto.ttf" gives
            // "Roboto.ttf"; an entry without a slash throws ArrayIndexOutOfBoundsException. The
            // dot is quoted because split takes a regex, giving the display name "Roboto".
            String fileName = path.split("/")[1];
            String name = fileName.split(Pattern.quote("."))[0];
            font.setFontName(path);
            font.setFileName(fileName);
            font.setText(name);
            // Every typeface is created up front, so the list can render each row in its own font.
            font.setTypeface(Typeface.createFromAsset(getAssets(), path));
            fonts.add(font);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onKeyboardClicked(View view) {
        KeyboardUtils.showKeyboard(this, textInput);
        // Focus in touch mode is turned back on, undoing the setFocusable(false) from the panel
        // handlers.
        textInput.setFocusableInTouchMode(true);
        fontLayout.setVisibility(View.GONE);
    }

    public void onFontClicked(View view) {
        // With empty or whitespace-only text, the tap does nothing and the keyboard stays.
        if (textInput.getText().toString().trim().length() <= 0)
            return;
        KeyboardUtils.hideKeyboard(this);
        textInput.setFocusable(false);
        fontLayout.setVisibility(View.VISIBLE);
        // The panel takes the measured keyboard height; if no keyboard was ever measured, this is
        // 0.
        fontLayout.getLayoutParams().height = keyboardHeight;
    }

    public void onColorClicked(View view) {
        if (textInput.getText().toString().trim().length() <= 0)
            return;
        KeyboardUtils.hideKeyboard(this);
        textInput.setFocusable(false);
        fontLayout.setVisibility(View.VISIBLE);
        fontLayout.getLayoutParams().height = keyboardHeight;
        // The picker opens on blue; only onOk changes the text color, so cancelling leaves the
        // current color.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textInput.setTextColor(color);
            }
        });
        dialog.show();
    }

    public void onDoneClicked(View view) {
        if (textInput.getText().toString().trim().length() <= 0)
            return;
        KeyboardUtils.hideKeyboard(this);
        textInput.setFocusable(false);
        fontLayout.setVisibility(View.VISIBLE);
        fontLayout.getLayoutParams().height = keyboardHeight;
        // The bitmap is stored in the shared static field before setResult and finish, so it is
        // already set when the result arrives.
        ImageUtils.textBitmap = createTextBitmap(textInput);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns null for a null view, for a view not yet laid out (zero width or height), or when
     * creating or drawing the bitmap throws. Otherwise the view, background included, is drawn
     * into an ARGB_8888 bitmap of the same size.
     */
    public static Bitmap createTextBitmap(EditText editText) {
        try {
            if (editText == null)
                return null;
            if (editText.getWidth() <= 0 || editText.getHeight() <= 0)
                return null;
            Bitmap image = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            editText.draw(canvas);
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onBackClicked(View view) {
        KeyboardUtils.hideKeyboard(this);
        finish();
    }


    /**
     * Looks up the platform dimen "status_bar_height" by name. If it is not found, this returns 0,
     * and the keyboard estimate then includes the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
