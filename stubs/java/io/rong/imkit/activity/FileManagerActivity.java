// Stand-in for RongCloud's io.rong.imkit.activity.FileManagerActivity: picks a file from the app's external files
// folder (or the given "rootDir") and returns it as "sendSelectedFiles" (a HashSet of FileInfo).
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.rong.imkit.model.FileInfo;

public class FileManagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String root = getIntent().getStringExtra("rootDir");
        File dir = root != null ? new File(root) : getExternalFilesDir(null);
        final List<File> files = new ArrayList<>();
        File[] all = dir == null ? null : dir.listFiles();
        // Only plain files directly in this one folder are listed and a tap returns a single file,
        // whereas the SDK's file manager lets the user browse and pick several.
        if (all != null) for (File f : all) if (f.isFile()) files.add(f);
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File f = files.get(position);
            FileInfo info = new FileInfo();
            info.setFileName(f.getName());
            info.setFilePath(f.getAbsolutePath());
            info.setFileSize(f.length());
            int dot = f.getName().lastIndexOf('.');
            info.setSuffix(dot >= 0 ? f.getName().substring(dot) : "");
            HashSet<FileInfo> set = new HashSet<>();
            set.add(info);
            setResult(RESULT_OK, new Intent().putExtra("sendSelectedFiles", set));
            finish();
        });
        setContentView(list);
    }
}
