/*
 * Shows the app's configured sections as a list, one row per section with its name and, when set,
 * an icon read from the tabbar_images asset folder. The sections are copied once, at construction,
 * from the config system's section map. Positions index that copy, and item ids equal positions.
 * SectionOnClickListener builds its own list the same way, so its positions match these rows only
 * if the map yields its values in the same order both times.
 */
package com.cyvotia.app755738.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.Section;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.ui.ViewHolder;
import com.cyvotia.app755738.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity context;
    private List<Section> sections;
    
    public SectionAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    }
    
    public int getCount() {
        return sections.size();
    }

    public Object getItem(int position) {
        return sections.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new row is inflated and gets a ViewHolder in its tag; a recycled row reuses the holder
        // already stored there.
        if (view == null) {
            view = inflater.inflate(R.layout.section_entry, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
            holder.title = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Section entry = sections.get(position);
        holder.title.setText(entry.getSectionName());
        // With no icon path, the row's image is cleared, so a recycled row drops the previous
        // row's icon.
        holder.imageView.setImageDrawable(null);
        if (entry.getIconPath() != null) {
            // For example, an icon path of "home.png" opens the asset "tabbar_images/home.png".
            String url = "tabbar_images/" + entry.getIconPath();
            InputStream is = null;
            try {
                is = context.getAssets().open(url);
                Bitmap bm = ImageUtils.load(is);
                holder.imageView.setImageBitmap(bm);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
            }
        }
        view.setTag(holder);
        return view;
    }
}
