/*
 * Drives the appearance preference screen in two ways. Picking Dark through the theme list's
 * change listener must set the restart result code and the summary, and a shell activity built
 * afterwards must resolve its action bar background to the dark drawable. Opening the font
 * preference's dialog waits for FontManager's background search, then taps the first row and
 * checks the stored value and the summary.
 */
package com.handmark.powow.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListView;

import com.handmark.powow.HostStandIns;
import com.handmark.powow.R;
import com.handmark.powow.utils.FontManager;
import com.handmark.powow.utils.FontPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Job 12, appearance: a theme change asks for a restart and is used; a font choice is stored. */
@RunWith(RobolectricTestRunner.class)
public class AppearancePreferenceActivityTest {
    @Before
    public void setUp() throws Exception {
        HostStandIns.install();
    }

    @Test
    public void aThemeChangeAsksForARestartAndTheNextScreenWearsIt() {
        AppearancePreferenceActivity appearance = Robolectric.buildActivity(AppearancePreferenceActivity.class).setup().get();
        ListPreference theme = (ListPreference) appearance.findPreference(AppearancePreferenceActivity.THEME_CHOICE);
        // What the theme list does when the user picks "Dark".
        if (theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "Dark")) {
            // setValue follows only an accepted change, as ListPreference does after calling the
            // listener, so a refused change would leave the value as it was.
            theme.setValue("Dark");
        }
        // The shadow records the code the screen passed to setResult.
        assertEquals(AppearancePreferenceActivity.RESTART_FOR_THEME, shadowOf(appearance).getResultCode());
        assertEquals("Dark", theme.getSummary());

        // Built after the change, so its theme comes from the value just stored.
        PowowConversationListsShellActivity shell = Robolectric.buildActivity(PowowConversationListsShellActivity.class).setup().get();
        TypedValue background = new TypedValue();
        shell.getTheme().resolveAttribute(R.attr.ActionBar_Background, background, true);
        assertEquals(R.drawable.ab_background_dark, background.resourceId);
    }

    @Test
    public void aFontChoiceIsStoredAndShown() throws Exception {
        // Drops fonts found by an earlier test, so isLoaded reflects this dialog's own search.
        FontManager.clear();
        AppearancePreferenceActivity appearance = Robolectric.buildActivity(AppearancePreferenceActivity.class).setup().get();
        FontPreference font = (FontPreference) appearance.findPreference(AppearancePreferenceActivity.FONT_CHOICE);
        // FontPreference declares its own showDialog, which is not public, so reflection calls it
        // as a tap on the preference would.
        Method show = FontPreference.class.getDeclaredMethod("showDialog", android.os.Bundle.class);
        show.setAccessible(true);
        show.invoke(font, (Object) null);
        // The fonts of the installed apps are searched in the background first.
        for (int wait = 0; wait < 100 && !FontManager.isLoaded(); wait++) {
            // Up to 100 waits of 50 ms; the test goes on either way, and the list then holds
            // whatever was found.
            Thread.sleep(50);
        }
        // Runs the work posted back to the main thread before the dialog's list is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The list has no real layout here, so populateItems creates the child rows that
        // getChildAt returns.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        // Row 0 is expected to be the default font, stored as FontManager.DEFAULT_VALUE and
        // summarised as Roboto-Regular.
        assertEquals(FontManager.DEFAULT_VALUE, PreferenceManager.getDefaultSharedPreferences(appearance)
                .getString(AppearancePreferenceActivity.FONT_CHOICE, null));
        assertEquals("Roboto-Regular", font.getSummary());
    }
}
