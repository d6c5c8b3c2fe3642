/*
 * inflateView gathers the group names, the folders under assets/stamps plus a final colours group,
 * and adds one tab per group, each showing its first entry; it then posts a click on the first
 * tab. switchStampTab takes the name carried by an ImageViewNameMap and lays that group's entries
 * out in rows. An entry name is either an asset path or a "#rrggbb" colour, and show picks how to
 * draw it by the leading "#".
 */
package evnobex.downloadtheme.Photoeditor.activities.helper;

import evnobex.downloadtheme.Photoeditor.activities.StampChooseActivity;
import evnobex.downloadtheme.Photoeditor.custom.ImageViewNameMap;
import evnobex.downloadtheme.R;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds StampChooseActivity's views: one tab per stamp group, each folder under assets/stamps
 * and the colour swatches, and the rows of the open group, five to a row. Every view clicks to
 * the activity.
 */
public class StampChooseActivityHelper {
    static final String STAMP_FOLDER = "stamps";
    static final String COLORS = "colors";
    /**
     * Each string is both the swatch's colour and the name its cell carries.
     */
    static final String[] COLOR_NAMES = {"#000000", "#ffffff", "#9e9e9e", "#f44336", "#e91e63", "#9c27b0",
            "#3f51b5", "#2196f3", "#00bcd4", "#4caf50", "#cddc39", "#ffeb3b", "#ff9800", "#795548"};
    /**
     * The number of ids sets the cells per row.
     */
    static final int[] ROW_CELLS = {R.id.stamp_view_row1, R.id.stamp_view_row2, R.id.stamp_view_row3,
            R.id.stamp_view_row4, R.id.stamp_view_row5};

    StampChooseActivity mActivity;

    public StampChooseActivityHelper(StampChooseActivity activity) {
        mActivity = activity;
    }

    public static int convertNameToColor(String name) {
        return Color.parseColor(name);
    }

    public void inflateView() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        List<String> groups = new ArrayList<>();
        try {
            for (String entry : mActivity.getAssets().list(STAMP_FOLDER)) {
                // Some asset managers list the files below the folders ("shapes/circle.png").
                String group = STAMP_FOLDER + "/" + entry.split("/")[0];
                if (!groups.contains(group)) {
                    groups.add(group);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The colours group is always added last, so the list is never empty and firstTab is set
        // after the loop.
        groups.add(COLORS);
        ImageViewNameMap firstTab = null;
        for (String group : groups) {
            ImageViewNameMap tab = (ImageViewNameMap) inflater.inflate(R.layout.stamp_tab_icon, mActivity.getStampTab(), false);
            tab.setName(group);
            // A group's tab shows its first stamp.
            show(tab, stampNames(group).get(0));
            tab.setOnClickListener(mActivity);
            mActivity.getStampTab().addView(tab);
            if (firstTab == null) {
                firstTab = tab;
            }
        }
        // The first group opens as a click on its tab would, once the activity is shown.
        final ImageViewNameMap tab = firstTab;
        tab.post(new Runnable() {
            @Override
            public void run() {
                mActivity.onClick(tab);
            }
        });
    }

    public void switchStampTab(View view) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        List<String> names = stampNames(((ImageViewNameMap) view).getName());
        LinearLayout row = null;
        for (int i = 0; i < names.size(); i++) {
            // A new row starts every fifth entry. Twelve entries give rows at 0, 5 and 10, and the
            // last row fills only its first two cells; the rest stay as the row layout inflates
            // them.
            if (i % ROW_CELLS.length == 0) {
                row = (LinearLayout) inflater.inflate(R.layout.stamp_view_row, mActivity.getStampList(), false);
                mActivity.getStampList().addView(row);
            }
            ImageViewNameMap cell = row.findViewById(ROW_CELLS[i % ROW_CELLS.length]);
            cell.setName(names.get(i));
            show(cell, names.get(i));
            cell.setOnClickListener(mActivity);
            cell.setVisibility(View.VISIBLE);
        }
        // Each group opens scrolled to its top.
        mActivity.getScrollView().scrollTo(0, 0);
        mActivity.hideprogressbar();
    }

    private List<String> stampNames(String group) {
        if (COLORS.equals(group)) {
            return Arrays.asList(COLOR_NAMES);
        }
        List<String> names = new ArrayList<>();
        try {
            for (String file : mActivity.getAssets().list(group)) {
                // Entries are full asset paths, such as "stamps/shapes/circle.png", which show
                // opens directly. On an IOException the list ends short or empty.
                names.add(group + "/" + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    private void show(ImageViewNameMap view, String name) {
        if (name.startsWith("#")) {
            view.setImageDrawable(new ColorDrawable(convertNameToColor(name)));
            return;
        }
        try {
            view.setImageBitmap(BitmapFactory.decodeStream(mActivity.getAssets().open(name)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
