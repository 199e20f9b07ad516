package com.lorvavel.electrical.calculator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void drawerItem(MainActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
    }

    static String groupTitle(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        return ((TextView) adapter.getGroupView(group, false, null, list).findViewById(R.id.listTitle)).getText().toString();
    }

    static List<String> childTitles(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> titles = new ArrayList<>();
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            titles.add(((TextView) adapter.getChildView(group, child, false, null, list)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launcherListsEachCategoryWithItsHeaders() {
        ExpandableListView list = launch().findViewById(R.id.expandableListView);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Basic Laws", groupTitle(list, 0));
        assertEquals(Arrays.asList("Electric Power", "Ohm's Law"), childTitles(list, 0));
        assertEquals("Resistor Networks", groupTitle(list, 1));
        assertEquals(Arrays.asList("Parallel Resistors", "Series Resistors"), childTitles(list, 1));
    }
}
