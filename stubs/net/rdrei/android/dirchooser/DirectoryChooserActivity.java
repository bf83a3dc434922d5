// Stand-in for dirchooser's DirectoryChooserActivity (see DirectoryChooserConfig): lists the folders
// of the current one, enters one on a tap, goes up, creates the configured new folder, and returns
// the chosen folder under RESULT_SELECTED_DIR with RESULT_CODE_DIR_SELECTED. UI built in code.
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryChooserActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    public static final String RESULT_SELECTED_DIR = "selected_dir";
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    DirectoryChooserConfig config;
    File current;
    TextView path;
    EditText newName;
    ArrayAdapter<String> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (DirectoryChooserConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // A missing config falls back to defaults in this stub, while the library's activity
        // refuses to start without one.
        if (config == null) {
            config = DirectoryChooserConfig.builder().build();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        path = new TextView(this);
        layout.addView(path);
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("Up", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current.getParentFile() != null) {
                    show(current.getParentFile());
                }
            }
        }));
        buttons.addView(button("New folder", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File created = new File(current, newName.getText().toString());
                if (created.mkdir() || created.isDirectory()) {
                    show(created);
                }
            }
        }));
        buttons.addView(button("Choose", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current.canWrite() || config.allowReadOnlyDirectory) {
                    setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, current.getAbsolutePath()));
                    finish();
                }
            }
        }));
        layout.addView(buttons);
        newName = new EditText(this);
        newName.setText(config.newDirectoryName);
        newName.setEnabled(config.allowNewDirectoryNameModification);
        layout.addView(newName);
        ListView list = new ListView(this);
        folders = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(folders);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                show(new File(current, folders.getItem(position)));
            }
        });
        layout.addView(list);
        setContentView(layout);
        // This stub always starts at the external storage root, unlike the library, whose config
        // can name an initial directory.
        show(Environment.getExternalStorageDirectory());
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    void show(File folder) {
        current = folder;
        path.setText(folder.getAbsolutePath());
        ArrayList<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names);
        folders.clear();
        folders.addAll(names);
    }
}
