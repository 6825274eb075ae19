package com.handmark.powow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource build: aapt's R and resource apk are what the app inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourceBuildTest {
    @Test
    public void inflatesAnAppLayoutAndFindsItsViewById() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.add_phone, null);
        EditText phone = (EditText) root.findViewById(R.id.add_phone);
        assertNotNull(phone);
        // The library R classes of the first commit keep their ids in the merged resources.
        assertTrue(context.getResources().getResourceName(com.markupartist.android.widget.actionbar.R.layout.actionbar)
                .endsWith("layout/actionbar"));
    }
}
