/*
 * Browses external storage one folder at a time, starting at its root. open() makes a folder
 * current, shows its path and refills two lists kept in step: files holds the File objects and
 * adapter holds the names shown. Because both lists have the same order, a tapped position maps
 * straight back to its File. Picking a .txt file passes it to BookShelfUtils.saveBookFile, marks
 * the shelf gate and closes the screen with RESULT_OK.
 */
package com.tormelin.browser.filebrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.ClickUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the storage's folders and .txt files, folders first; a tapped folder opens, a tapped .txt
 * goes onto the shelf and the screen closes. Back goes up a folder, then closes.
 */
public class FileBrowser extends BaseActivity implements AdapterView.OnItemClickListener {

    /** The app's storage folder, with a trailing "/"; ApplicationInit sets it. */
    public static String storageFolder = "/sdcard/tormelin/";

    /**
     * The top folder of the browser; back goes up a folder only while the current folder is not
     * this one.
     */
    private File root;
    private File folder;
    private final ArrayList<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        pathView = (TextView) findViewById(R.id.file_browser_path);
        ListView list = (ListView) findViewById(R.id.file_browser_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        root = new File(ClickUtil.getExternalStoragePath());
        open(root);
    }

    private void open(File dir) {
        folder = dir;
        pathView.setText(dir.getAbsolutePath());
        // Both lists are cleared together so their indexes stay in step.
        files.clear();
        adapter.clear();
        // listFiles returns null for a folder that cannot be read; the screen then shows an empty
        // list.
        File[] children = dir.listFiles();
        if (children != null) {
            // Folders come before files, and each group is sorted by name ignoring case, e.g.
            // "Books", "a.txt", "B.txt".
            Arrays.sort(children, (x, y) -> x.isDirectory() != y.isDirectory() ? (x.isDirectory() ? -1 : 1)
                    : x.getName().compareToIgnoreCase(y.getName()));
            for (File child : children) {
                // Hidden entries are skipped, and the extension is tested in lower case, so
                // "NOTE.TXT" is listed but "a.pdf" is not.
                if (!child.isHidden() && (child.isDirectory() || child.getName().toLowerCase().endsWith(".txt"))) {
                    files.add(child);
                    // A trailing "/" marks a folder in the list.
                    adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            open(file);
        } else {
            BookShelfUtils.saveBookFile(file);
            ClickUtil.markGate(ClickUtil.GateTarget.BookShelf);
            ToastUtil.show(R.string.file_browser_added);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check stops the climb at the top of the file system as well as at root.
        if (!folder.equals(root) && folder.getParentFile() != null) {
            open(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
