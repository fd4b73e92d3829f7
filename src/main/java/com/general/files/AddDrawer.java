package com.general.files;

/** Holds the drawer click callback type. */
public class AddDrawer {

    public interface DrawerClickListener {
    }
}
