package app.hifi;

import java.io.Serializable;
import java.util.ArrayList;

/** The apps of a whitelist file. */
public class AppList extends ArrayList<AppEntry> implements Serializable {
}
