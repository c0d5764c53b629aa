/*
 * Checks what the app does at launch and on first use. This covers the defaults the application
 * seeds into Hawk and keeps on a later start, and MainActivity's seven tabs, with one visible page
 * and one marked tab at a time. It also covers the title bar buttons and the first-run flow, where
 * the privacy dialog must be agreed before permissions are asked and any refused one is asked
 * again. Preferences are cleared before each test, and start stores the agreed flag before
 * building the activity.
 */
package com.welteno.light;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.hawk.Hawk;
import com.welteno.light.activity.AboutUsActivity;
import com.welteno.light.activity.DeviceListActivity;
import com.welteno.light.activity.MainActivity;
import com.welteno.light.activity.WebViewActivity;
import com.welteno.light.entity.AlertBean;
import com.welteno.light.entity.GroupInfo;
import com.welteno.light.fragment.HomeFragment;
import com.welteno.light.fragment.LightFragment;
import com.welteno.light.fragment.ModelFragment;
import com.welteno.light.fragment.MusicFragment;
import com.welteno.light.fragment.OtherFragment;
import com.welteno.light.fragment.TapeFragment;
import com.welteno.light.fragment.TimeFragment;
import com.welteno.light.view.PerssionDialog;
import com.welteno.light.view.PrivacyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the app's start, its tabs, first-run privacy dialog and permissions. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Robolectric application; its shadow records started activities and holds the permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void clearPrefs() {
        // SPUtils caches its preferences statically: values outlive a test
        SPUtils.getInstance().clear();
    }

    @After
    public void destroy() {
        // its pages stay on the static EventBus until destroyed
        if (controller != null) controller.destroy();
    }

    /**
     * The flag is stored before the activity is built, because whether the privacy dialog appears
     * after setup depends on it.
     */
    private MainActivity start(boolean agreed) {
        SPUtils.getInstance().put("isAgree", agreed);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FakeLight.idle();
        return controller.get();
    }

    @Test
    public void seedsEveryKeyOnceAndKeepsStoredValues() {
        // No test code writes these values, so the application's own start must have seeded them.
        List<GroupInfo> groups = Hawk.get("groupList");
        assertEquals(1, groups.size());
        assertEquals("我的设备", groups.get(0).getName());
        assertFalse(groups.get(0).isCanDel());
        assertEquals(Arrays.asList("#FFFFFF"), Hawk.get("nearColor"));
        assertEquals(true, Hawk.get("autoSearch"));
        assertEquals(false, Hawk.get("onLightStatus"));
        assertEquals(false, Hawk.get("offLightStatus"));
        // Both weekday maps must hold keys 1 to 7, all false.
        for (String key : new String[]{"timeOn", "timeOff"}) {
            Map<Integer, Boolean> days = Hawk.get(key);
            assertEquals(7, days.size());
            for (int d = 1; d <= 7; d++) assertEquals(false, days.get(d));
        }
        for (String key : new String[]{"alertOn", "alertOff"}) {
            AlertBean alert = Hawk.get(key);
            // A zero sum of hour and minute is accepted as an unset alert.
            assertEquals(0, alert.getHour() + alert.getMinute());
        }

        // Each default is changed and then onCreate runs a second time; every changed value must
        // survive, so seeding must not overwrite a key that already holds a value.
        groups.add(new GroupInfo("客厅"));
        Hawk.put("groupList", groups);
        Hawk.put("nearColor", Arrays.asList("#FF0000", "#00FF00"));
        Hawk.put("autoSearch", false);
        Hawk.put("onLightStatus", true);
        Map<Integer, Boolean> days = Hawk.get("timeOn");
        days.put(3, true);
        Hawk.put("timeOn", days);
        AlertBean alert = new AlertBean();
        alert.setHour(7);
        Hawk.put("alertOff", alert);

        app.onCreate();

        assertEquals(2, ((List<?>) Hawk.get("groupList")).size());
        assertEquals(Arrays.asList("#FF0000", "#00FF00"), Hawk.get("nearColor"));
        assertEquals(false, Hawk.get("autoSearch"));
        assertEquals(true, Hawk.get("onLightStatus"));
        assertEquals(true, ((Map<?, ?>) Hawk.get("timeOn")).get(3));
        assertEquals(7, ((AlertBean) Hawk.get("alertOff")).getHour());
    }

    @Test
    public void homeComesFirstEachTabShowsItsPageAndTheChoiceSurvivesRecreate() {
        start(true);
        // tabs and pages are parallel arrays: index i pairs a tab view with the fragment class it
        // must show.
        int[] tabs = {R.id.tab_home, R.id.tab_light, R.id.tab_model, R.id.tab_music, R.id.tab_tape,
                R.id.tab_time, R.id.tab_other};
        Class<?>[] pages = {HomeFragment.class, LightFragment.class, ModelFragment.class, MusicFragment.class,
                TapeFragment.class, TimeFragment.class, OtherFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // The first tab is not clicked, so index 0 checks the page shown right after launch.
            if (i > 0) {
                controller.get().findViewById(tabs[i]).performClick();
                FakeLight.idle();
            }
            assertShown(controller.get(), tabs[i], pages[i]);
        }
        controller.get().findViewById(R.id.tab_music).performClick();
        FakeLight.idle();
        // recreate rebuilds the activity from saved state, and the music tab chosen before must
        // still be the one shown.
        controller.recreate();
        FakeLight.idle();
        assertShown(controller.get(), R.id.tab_music, MusicFragment.class);
    }

    /** Only the tab's page is visible in the container, and only its tab is marked. */
    private static void assertShown(MainActivity activity, int tab, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment's tag is its tab's view id in decimal, so the tag both names the
            // owning tab and finds that tab's view below.
            boolean mine = f.getTag().equals(String.valueOf(tab));
            assertEquals(mine, f.isVisible());
            if (mine) {
                assertSame(page, f.getClass());
                assertEquals(R.id.fragment_container, f.getId());
            }
            // Each fragment's tab view must be selected exactly when that fragment is the one
            // shown.
            assertEquals(mine, activity.findViewById(Integer.parseInt(f.getTag())).isSelected());
        }
        // Also confirms the tab is marked even when no fragment carries its tag, a case the loop
        // would miss.
        assertTrue(activity.findViewById(tab).isSelected());
    }

    @Test
    public void titleButtonsOpenTheFirstGroupsDevicesAndAbout() {
        MainActivity activity = start(true);
        activity.findViewById(R.id.tv_device).performClick();
        // getNextStartedActivity takes the oldest recorded start off the shadow's queue, so the
        // later call sees the About start, not this one again.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
        // The group sent under itemData must be the seeded first group.
        assertEquals("我的设备", ((GroupInfo) intent.getSerializableExtra("itemData")).getName());
        activity.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunAgreeSavesItAndAsksPermissionsAgainUntilGranted() {
        MainActivity activity = start(false);
        ShadowActivity shadow = shadowOf(activity);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        // No permission may be asked before the user agrees.
        assertNull(shadow.getLastRequestedPermission());
        privacy.findViewById(R.id.sure).performClick();
        FakeLight.idle();
        assertFalse(privacy.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("isAgree"));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        // All five permissions must be asked together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_AUDIO), asked);

        int[] results = new int[asked.size()];
        Arrays.fill(results, PERMISSION_GRANTED);
        // With request code 1 and every result granted, no new dialog appears: the latest is still
        // the privacy one.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        assertSame(privacy, ShadowDialog.getLatestDialog());

        // Refusing just the second permission makes the activity show its refusal dialog.
        results[1] = PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused instanceof PerssionDialog);
        assertTrue(refused.isShowing());
        // A fresh permission check reads the shadow's grant state, so everything except audio is
        // granted there before the dialog's button is tapped. Only the permission still refused is
        // then asked again.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        refused.findViewById(R.id.sure).performClick();
        FakeLight.idle();
        assertFalse(refused.isShowing());
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void firstRunDeclineClosesTheApp() {
        MainActivity activity = start(false);
        // Cancel on the privacy dialog must finish the activity without storing agreement or
        // asking for any permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        FakeLight.idle();
        assertTrue(activity.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("isAgree"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void privacyLinksOpenTheAgreementAndThePolicyPages() throws Exception {
        start(false);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There are four clickable links, alternating: even positions open the user agreement and
        // odd positions the privacy policy.
        assertEquals(4, links.length);
        for (int i = 0; i < links.length; i++) {
            boolean rules = i % 2 == 0;
            links[i].onClick(content);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The default is the opposite of the expected value, so the assertion also fails when
            // the isUserRules extra is missing.
            assertEquals(rules, intent.getBooleanExtra("isUserRules", !rules));
            // Each intent is launched as well, to check the page title and that the web view
            // loaded the matching asset URL.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(rules ? "用户使用协议" : "隐私政策",
                    ((TextView) page.findViewById(R.id.title_content)).getText().toString());
            String file = rules ? "user_rules.html" : "privacy_policy.html";
            assertEquals("file:///android_asset/" + file,
                    shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
            // Opening and closing the asset proves the file is packaged; a missing file throws
            // IOException and fails the test.
            page.getAssets().open(file).close();
        }
    }
}
