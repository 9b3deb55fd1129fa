/*
 * Checks how the main tab screen applies the saved tab_order preference. Each slot of the bottom
 * strip shows the title of the tab index stored at that position, and clicking a slot makes that
 * stored index current. A saved order of another length is replaced by an empty string, and the
 * strip keeps the default order.
 */
package cn.velvinor.maintab.tabbar;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/** The bottom strip follows the saved tab order, and a tap selects the tab shown at that slot. */
@RunWith(RobolectricTestRunner.class)
public class TabOrderTest {

    /**
     * Reads one slot's label. Child 1 of the slot must be the TextView with its title, so a change
     * to the tab item layout breaks this helper.
     */
    private static String title(MainTab main, int slot) {
        ViewGroup tab = (ViewGroup) ((ViewGroup) main.findViewById(R.id.linearLayoutMenu)).getChildAt(slot);
        return ((TextView) tab.getChildAt(1)).getText().toString();
    }

    @Test
    public void savedOrderIsShownAndTappedSlotSelectsItsTab() {
        // With 0,2,1,3,4, slot 1 holds tab 2 and slot 2 holds tab 1, and the two asserts below
        // check this against the resource titles.
        ReadingJoyApp.sysService.putString("tab_order", "0,2,1,3,4");
        MainTab main = App.startMainTab();
        String[] titles = main.getResources().getStringArray(R.array.str_tab_menus);
        assertEquals(titles[2], title(main, 1));
        assertEquals(titles[1], title(main, 2));
        ((ViewGroup) main.findViewById(R.id.linearLayoutMenu)).getChildAt(1).performClick();
        App.idle(0);
        // The click went to slot 1, so the current index must be 2, the tab shown there, not 1.
        assertEquals(2, MainTabController.getInstance().getCurrentIndex());
    }

    @Test
    public void savedOrderOfAnotherLengthIsErased() {
        ReadingJoyApp.sysService.putString("tab_order", "1,0");
        MainTab main = App.startMainTab();
        // Two entries do not make a full order, so the stored value is cleared and slot 1 shows
        // title 1 again.
        assertEquals("", ReadingJoyApp.sysService.getString("tab_order", null));
        assertEquals(main.getResources().getStringArray(R.array.str_tab_menus)[1], title(main, 1));
    }
}
