/*
 * Wires a section ListView to a new SectionAdapter and the given click listener, and keeps the
 * adapter in a static field so find can map a list position back to its Section.
 */
package com.cyvotia.app755738.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.config.Section;

public final class Sections {

    private static SectionAdapter adapter;
 
    public static final void initSections(Activity source, SectionOnClickListener listener) {
        ListView sectionList = (ListView) source.findViewById(R.id.section_list);
        initSections(source, sectionList, listener);
    }
    
    public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
        adapter = new SectionAdapter(source);
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(listener);
    }
    
    /**
     * Reads from the adapter of the most recent initSections call, whichever activity made it, so
     * initSections must run first.
     */
    public static final Section find(Activity source, int position) {
        return (Section) adapter.getItem(position);
    }
}
