/*
 * Smoke test: LensActivity goes through create, start and resume under Robolectric and inflates a
 * layout that holds the activity_lens view.
 */
package com.ixvato.photopiclens.activity;

import static org.junit.Assert.assertNotNull;

import com.ixvato.photopiclens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LensActivityTest {

    @Test
    public void startsAndShowsItsLayout() {
        LensActivity activity = Robolectric.buildActivity(LensActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.activity_lens));
    }
}
