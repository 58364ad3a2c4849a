/*
 * Started by another activity with a cap on how many images may be picked, it reads image paths
 * from the media store into a multiple-choice list, tracks the ticked rows and returns their paths
 * as the result. start and getImagePaths share the extra keys with onCreate and the Done button,
 * so callers never handle the keys. items, the adapter's names and the list positions stay
 * index-aligned, and the click handler relies on that.
 */
package com.dalrerix.app.selectorlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrerix.app.selectorlibrary.selectable.Selectable;
import com.dalrerix.app.selectorlibrary.selectable.SelectableItem;
import com.dd.engine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gallery's images, newest first; up to max of them can be checked, and Done answers
 * their paths in the order they were checked.
 */
public class ImageSelectorActivity extends Activity {

    private static final String EXTRA_MAX = "max_selector_size";
    private static final String EXTRA_PATHS = "image_paths";

    /**
     * One Selectable per media-store row, in the same order as the list rows, so a clicked
     * position indexes it directly.
     */
    private final List<Selectable> items = new ArrayList<>();
    /**
     * Holds paths in the order they were ticked, and unticking removes the path, so ticking A, B
     * and C and then unticking B leaves [A, C].
     */
    private final ArrayList<String> checked = new ArrayList<>();

    public static void start(Activity activity, int requestCode, int maxSelectorSize) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, maxSelectorSize);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A cancelled result comes back with no Intent, so null data or a missing extra gives an empty
     * list instead of null.
     */
    public static List<String> getImagePaths(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_PATHS);
        return paths == null ? new ArrayList<String>() : paths;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, up to 9 images can be ticked.
        final int max = getIntent().getIntExtra(EXTRA_MAX, 9);
        List<String> names = new ArrayList<>();
        // A null cursor is allowed here: try-with-resources skips close on a null resource, and
        // the loop condition ends at once.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new SelectableItem().setPath(cursor.getString(0)));
                names.add(new File(cursor.getString(0)).getName());
            }
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Selectable item = items.get(position);
                // Only ticking is capped, so unticking still works at the limit. The list has
                // already flipped the row's tick before this listener runs, so it is cleared again
                // to match the item.
                if (!item.isChecked() && checked.size() >= max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, getString(R.string.selector_max, max), Toast.LENGTH_SHORT).show();
                    return;
                }
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    checked.add(item.getPath());
                } else {
                    checked.remove(item.getPath());
                }
            }
        });
        Button done = new Button(this);
        done.setText(R.string.selector_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the checked list itself; with nothing ticked the caller gets an empty
                // list, not a missing extra.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, checked));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        // Zero height with weight 1 lets the list take all the height left under the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
