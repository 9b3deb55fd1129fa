package cn.velvinor.bookdownload.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Ids of the downloads the app has running (books, fonts, plug-ins, updates), for exit checks and cancel. */
public class BookDownloadManager {
    public static final Set<Long> downloadIds = Collections.synchronizedSet(new HashSet<Long>());
}
