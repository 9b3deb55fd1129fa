/*
 * Lets the user pick book files (txt, pdf, epub, umd) from device storage and add them to the
 * bookshelf. onCreate reads the arguments (root path, extension filter, search text), and
 * onCreateView builds the screen and calls scanFolder, which starts a worker thread. scanTree
 * walks directories breadth-first through the pendingDirs queue, and scanOneDir counts files by
 * extension and collects hits in matchedPaths. buildMatchedList turns those paths into row maps in
 * list, and refreshList hands them to the list adapter. Importing goes through handleFile and
 * addLocalBook into importedBooks, which saveImportedBooks writes out. Worker threads and UI code
 * share the counters, list and the scanCancelled flag, and UI updates come back through handler
 * messages.
 */
package cn.velvinor.fileimport;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.ui.softwaresetting.FileUtils;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.apache.http.NameValuePair;

/**
 * Acts as the import source for scan status text and as the listener for a chosen sort order.
 */
public class FileImportFragment extends BaseFragment implements
		ImportSource, OnOrderSelectedListener{
	ListView mListView;
	public FileListAdapter fileAdapter;
	/**
	 * When the fragment has arguments, onCreate replaces this with the "pathRoot" argument, or
	 * with "/sdcard" if that argument is missing. onCreateView scans it, and startScan saves it as
	 * the user's last path.
	 */
	String rootPath = AppConfig.defaultPath;// 当前路径
	protected Button importButton;
	protected Button selectAllButton;
	protected TextView titleView;
	protected Button orderButton;

	private final int maxItems = 2048;
	/**
	 * itemPaths, itemNames and itemIsFile are parallel arrays written at the same index by
	 * addFileEntry and addFolderEntries. Their fixed length of 1024 means every index passed to
	 * those methods must stay below 1024, or the write throws ArrayIndexOutOfBoundsException.
	 */
	String[] itemPaths = new String[1024];
	private String[] itemNames = new String[1024];
	private boolean[] itemIsFile = new boolean[1024];

	/**
	 * Directory listing that sortFiles reorders in place and addFolderEntries reads. It must be
	 * non-null before either runs.
	 */
	File[] files;

	ArrayList<String> pathList;

	/**
	 * Filled only when hasFilter is true, by splitting the "filter" argument on commas in
	 * onCreateView. matchesFilter compares against these entries.
	 */
	private String[] filterExtensions;
	/**
	 * onCreate sets this false and setTypeFilters sets it true. In scanOneDir it takes precedence
	 * over hasFilter, so the type checkboxes win over the extension filter.
	 */
	private boolean filterByType;

	boolean hasFilter;
	private String filterArg = null;

	/**
	 * True only when the "iyd" argument equals ".iyd". It then lets addFolderEntries list folders
	 * ending in .iyd or ReadingjoySwSw.
	 */
	private boolean showIydFiles = false;
	private String iydArg = "";

	/**
	 * handleFile adds to existingCount for files already on the shelf and to importedCount for new
	 * ones. showImportResult chooses its toast from these two counts.
	 */
	int existingCount;
	int importedCount = 0;

	/**
	 * Tells updateSelectAllButton which adapter to ask. True means the grouped search view, false
	 * means the flat list or folder view.
	 */
	boolean showingSearch;
	/**
	 * While true, scanOneDir accepts every file without the name check. startScan sets it, and a
	 * successful import or an empty result clears it.
	 */
	private boolean searching = false;

	private LinearLayout searchContainer;
	EditText searchEdit;
	private String name;
	private String searchKey;

	/**
	 * Polled by the walk loops to stop early. scanTree also sets it true when it finishes
	 * normally, and isEmpty returns it, so it means both "cancelled" and "scan done".
	 */
	boolean scanCancelled;
	boolean enabled = true;
	final String[] supportedExtensions = { ".txt", ".pdf", ".epub", ".umd" };

	/**
	 * txtCount, epubCount, pdfCount, umdCount and scannedCount are reset at the start of each scan
	 * and raised for every file visited, matched or not. getRootPath and getSelectedPath read
	 * them.
	 */
	private int txtCount;
	private int epubCount;
	private int pdfCount;
	private int umdCount;
	private int scannedCount;

	private final int scanDepth = 3;
	/**
	 * Number of file-type checkboxes currently on. setupListeners seeds it, and updateCheckCount
	 * keeps it at 1 or more.
	 */
	private int checkedCount = 0;
	private LinearLayout scanningLayout;
	private LinearLayout searchLayout;
	private RelativeLayout txtLayout;
	ImageView checkBox1;
	ImageView checkBox2;
	ImageView checkBox3;
	ImageView checkBox4;
	private RelativeLayout pdfLayout;
	private RelativeLayout epubLayout;
	private RelativeLayout umdLayout;
	private TextView scanningTitle;
	private LinearLayout uriLayout;

	boolean allSelected = false;
	private View headerView;

	private LinearLayout ebookImportLayout;
	private FrameLayout scanningOkLayout;
	private TextView scanningOkText;

	private TextView ebookImportText;
	File ebookDir;
	private LinearLayout closeLayout;
	private ImageButton searchButton;
	ImageButton backDirButton;

	private TextView uriText;
	private FrameLayout titleFrame;
	private LinearLayout bottomLayout;
	private View fullLine;
	private ImageView closeButton;
	/**
	 * FIFO queue of directories still to visit in scanTree. scanOneDir appends subdirectories at
	 * the tail, and scanTree removes from the head.
	 */
	private Vector<String> pendingDirs;
	/**
	 * File paths that passed the scan's match rules. buildMatchedList converts them into rows.
	 */
	private Vector<String> matchedPaths;
	
	/**
	 * New BookEntry objects built by addLocalBook. They stay in memory until saveImportedBooks
	 * stores them.
	 */
	List<BookEntry> importedBooks;
	/**
	 * Rows for the flat list. Each map uses the keys cxy_lietubiao, cxy_type (1 for a file, 2 for
	 * a folder), cxy_text, cxy_size, cxy_path and cxy_modifyTime. The same instance is cleared and
	 * refilled on each scan and sorted in place.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private View menuLine1;
	private View menuLine2;
	private View menuLine3;
	ExpandableListView expandableList;
	FileExpandableAdapter searchAdapter;
	FileCursorAdapter folderAdapter;

	/**
	 * Receives what code 1 when scanTree completes and code 3 from onOrderChanged. Because worker
	 * threads send these messages, the follow-up work runs on the handler's thread.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * Created with FORBID_CANCEL_FLAG. scanFolder and sortBy show it before starting their
	 * threads.
	 */
	WaitingDialog loadingDialog;

	DiskFileNameUtils bookDao;
	boolean scanFinished = false;
	boolean pendingImport = false;
	ArrayList<ArrayList<FileInfo>> sectionLists;
	/**
	 * setupListeners starts txt and epub on and pdf and umd off. setTypeFilters overwrites all
	 * four. isSelectedType and getRootPath read them.
	 */
	boolean includePdf;
	boolean includeUmd;
	boolean includeEpub;
	boolean includeTxt;

	/**
	 * These values match the case numbers that sortByOption switches on.
	 */
	private final int orderSizeAsc = 0;
	private final int orderSizeDesc = 1;
	private final int orderDateAsc = 2;
	private final int orderDateDesc = 3;
	private final int orderNameAsc = 4;
	private final int orderNameDesc = 5;
	private final int orderPath = 6;
	private final int orderType = 7;
	
	private void initMenuLines(View view){
		menuLine1 =  view.findViewById(R.id.menu_line1);
		menuLine2 =  view.findViewById(R.id.menu_line2);
		menuLine3 =  view.findViewById(R.id.menu_line3);
		
		menuLine1.setBackgroundResource(R.drawable.menu_line);
		menuLine2.setBackgroundResource(R.drawable.menu_line);
		menuLine3.setBackgroundResource(R.drawable.menu_line);
	}
	
	/**
	 * Turns one File into a row map, records it at index position in the three parallel arrays,
	 * and returns position + 1 so the caller can chain the next entry. A file gets type 1 and the
	 * file icon, and anything else gets type 2 and the folder icon.
	 */
	int addFileEntry(List<Map<String, Object>> fileList, int position,
			File file) {
		Map<String, Object> item = new HashMap<String, Object>();
		if (file.isFile()) {
			item.put("cxy_lietubiao", R.drawable.util_filetype);
			item.put("cxy_type", 1);
		} else {
			item.put("cxy_lietubiao", R.drawable.util_file_folder);
			item.put("cxy_type", 2);
		}
		item.put("cxy_text", file.getName());
		// Files up to 1 MiB show whole KB rounded up by one: 3000 bytes gives 3000/1024+1 = 2, so
		// "2KB". Larger files show MB plus a digit from the KB remainder: 2621440 bytes gives
		// 2621440/1024/1024 = 2, then 2560 % 1024 = 512, and 512/100 = 5, so "2.5MB".
		if (file.length() <= 1048576) {
			item.put("cxy_size", new StringBuilder(String.valueOf(file.length()
					/ 1024 + 1)).append("KB").toString());
		} else {
			item.put(
					"cxy_size",
					new StringBuilder(String.valueOf(file.length() / 1024 / 1024))
							.append(".").append((file.length() / 1024) % 1024 / 100)
							.append("MB").toString());
		}
		item.put("cxy_path", file.getPath());
		item.put("cxy_modifyTime", String.valueOf(file.lastModified()));
		this.itemNames[position] = file.getName();
		this.itemPaths[position] = file.getPath();
		this.itemIsFile[position] = file.isFile();
		fileList.add(item);
		return position + 1;
	}

	/**
	 * The worker gets the dialog so it can manage it while the scan runs.
	 */
	final void startScanThread(WaitingDialog dialog) {
		new ScanThread(this, dialog).start();
	}

	/**
	 * Sets the checkbox image from what updateCheckCount returns, not from what was requested.
	 * Asking to uncheck the last checked type returns true, so the box keeps its "yes" image.
	 */
	boolean updateCheckBox(View view, boolean checked) {
		boolean updated = updateCheckCount(checked);
		if (updated) {
			view.setBackgroundResource(R.drawable.import_search_yes);
		} else {
			view.setBackgroundResource(R.drawable.import_search_no);
		}
		return updated;
	}


	/**
	 * Zeroes the counters and empties list before the recursive walk, so results never pile up
	 * across scans. Matching files reach list through addBookItem.
	 */
	boolean scanFiles(File file, String name) {
		txtCount = 0;
		epubCount = 0;
		pdfCount = 0;
		umdCount = 0;
		scannedCount = 0;
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		} else {
			list.clear();
		}
		return searchDirectory(file, name);
	}

	/**
	 * The label becomes "cancel all" when the adapter for the current view reports everything
	 * selected. It checks the flat file adapter, then the search groups, then the folder adapter,
	 * and falls back to "select all".
	 */
	private void updateSelectAllButton(int selectedCount) {
		if(selectAllButton!=null){
			if (!showingSearch && fileAdapter != null && fileAdapter.isAllFilesSelected()) {
				selectAllButton.setText(R.string.str_common_cancel_all);
			} else if (showingSearch && searchAdapter != null && searchAdapter.isAllGroupsChecked()) {
				selectAllButton.setText(R.string.str_common_cancel_all);
			} else if (!showingSearch && folderAdapter != null && folderAdapter.isAllSelected()) {
				selectAllButton.setText(R.string.str_common_cancel_all);
			} else {
				selectAllButton.setText(R.string.str_importbooks_select_all);
			}
		}
	}

	/**
	 * Posts the code through handler so that whoever handles it runs on the handler's thread, not
	 * the caller's.
	 */
	private void sendUiMessage(final int what) {
		Message message = handler.obtainMessage();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * allSelected here means "at least one item checked", so a size of 0 disables the import
	 * button and greys it out. updateSelectAllButton then refreshes the select-all label.
	 */
	final void updateImportButton(int size) {
		if(importButton!=null){
			if (size > 0) {
				allSelected = true;
			} else {
				allSelected = false;
			}
		}
		if (allSelected) {
			importButton.setTextColor(activity.getResources().getColor(
					R.color.theme_text_file_explorer_up));
			importButton.setEnabled(true);
		} else {
			importButton
					.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
			importButton.setEnabled(false);
		}
		updateSelectAllButton(size);
	}

	final void runOnUi(Runnable runnable) {
		if (runnable != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Depth-first recursive search that adds matches to list. A directory is walked entry by entry
	 * and a plain file is tested by type alone. Normal completion returns true, and a cancellation
	 * returns the local flag, which is false.
	 */
	private boolean searchDirectory(File root, String name) {
		boolean found = false;
		if (root.isDirectory()) {
			// The test is on the whole path, so a dot in any ancestor folder name also skips the
			// subtree. For example, /sdcard/.cache/books is skipped.
			if (root.getPath().contains(".")) {
				return true;
			}
			File[] files = root.listFiles();
			if (files != null) {
				int i = 0;
				while (i < files.length) {
					if (scanCancelled) {
						return found;
					}
					File item = files[i];
					if (item.isFile()) {
						String itemName = item.getName();
						// Every file visited is counted and tallied by extension before the match
						// test, so the counters reflect all files seen, not only hits.
						scannedCount += 1;
						String itemPath = item.getPath().toLowerCase();
						if (itemPath.endsWith(".txt")) {
							this.txtCount += 1;
						} else if (itemPath.endsWith(".epub")) {
							this.epubCount += 1;
						} else if (itemPath.endsWith(".pdf")) {
							this.pdfCount += 1;
						} else if (itemPath.endsWith(".umd")) {
							this.umdCount += 1;
						}
						// With a search name, matching is a case-insensitive substring test and
						// the type checkboxes are ignored. For example, "abc" matches "MyABC.txt".
						if (!TextUtils.isEmpty(name)) {
							if (itemName.toLowerCase().indexOf(name.toLowerCase()) >= 0) {
								addBookItem(item);
							}
						} else {
							if (itemName.indexOf(".") >= 0) {
								// The extension starts at the last dot, so "a.b.txt" yields ".txt"
								// for isSelectedType.
								itemPath = itemName.substring(itemName
										.lastIndexOf("."));
								if (isSelectedType(itemPath)) {
									addBookItem(item);
								}
							} else {
								searchDirectory(item, name);
							}
						}

					} else {
						searchDirectory(item, name);
					}
					i += 1;
				}
			}
		} else {
			// A root that is a single file is tested by extension only, even when a search name is
			// given.
			if (root.isFile()) {
				String itemName = root.getName();
				if (itemName.indexOf(".") >= 0) {
					String itemPath = itemName.substring(itemName
							.lastIndexOf("."));
					if (isSelectedType(itemPath)) {
						addBookItem(root);
					}
				}
			}
		}

		return true;
	}

	final void setUriText(String text) {
		if (uriText != null && text != null) {
			uriText.setText(text);
		}
	}

	/**
	 * Sets the stored order type to -1, hides the soft keyboard if a view has focus, stores the
	 * search name for the worker, and starts LoadDefaultPathThread. Any exception from starting
	 * the thread is swallowed.
	 */
	private void searchByName(String name) {
		ReadingJoyApp.sysService.putInt("searchBookOrderType", -1);


		InputMethodManager inputMethodManager;
		if ((inputMethodManager = (InputMethodManager)activity.getSystemService("input_method")) != null && activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		this.name = name;

		try {
			new LoadDefaultPathThread(this).start();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the part before the last "/". "/sdcard/books" gives "/sdcard", and "/sdcard" has its
	 * slash at index 0, below 2, so it gives File.separator. A string of length 0 or 1, such as
	 * "/", comes back unchanged. The result is always a new String object.
	 */
	final String parentPath(String filePath) {
		String parentPath;
		if (filePath.length() > 1) {
			int index = filePath.lastIndexOf("/");
			if (index >= 2) {
				parentPath = filePath.substring(0, index);
			} else {
				parentPath = File.separator;
			}

		} else {
			parentPath = filePath;
		}
		return new String(parentPath);
	}

	/**
	 * Only the path is lowercased, so filter entries must already be lowercase to match. With
	 * entries ".txt" and ".epub", "Book.TXT" matches ".txt". The loop stops at the first match.
	 */
	final boolean matchesFilter(String path) {
		boolean matches = false;
		int i = 0;

		while (i < filterExtensions.length) {
			String lower;
			lower = path.toLowerCase();
			if (lower.endsWith(filterExtensions[i])) {
				matches = true;
				break;

			}
			i++;
		}

		return matches;
	}

	/**
	 * Accepts a full file name or just an extension, since it only tests the lowercased ending
	 * against the enabled types.
	 */
	private boolean isSelectedType(String path) {
		boolean matched = false;
		path = path.toLowerCase();
		if ((includeTxt && path.endsWith(".txt"))
				|| (includePdf && path.endsWith(".pdf"))
				|| (includeEpub && path.endsWith(".epub"))
				|| (includeUmd && path.endsWith(".umd"))) {
			matched = true;
		}
		return matched;
	}

	/**
	 * Shows the loading dialog, if one exists, before starting the directory worker for the given
	 * path.
	 */
	final void scanFolder(String path) {
		if (loadingDialog != null) {
			loadingDialog.startLoadingAnimation(loadingDialog);
			loadingDialog.show();
		}

		new DirScanThread(this, path).start();
	}

	/**
	 * Visits one directory for scanTree. It adds files that pass the match rules to matchedPaths
	 * and queues subdirectories in pendingDirs. Paths beginning with /sys/, /etc/, /system/, /dev/
	 * or /proc/ are skipped outright.
	 */
	private void scanOneDir(String path) {
		if (path == null) {
			return;
		}
		if (path.startsWith("/sys/")) {
			return;
		}
		if (path.startsWith("/etc/")) {
			return;
		}
		if (path.startsWith("/system/")) {
			return;
		}
		if (path.startsWith("/dev/")) {
			return;
		}
		if (path.startsWith("/proc/")) {
			return;
		}
		try {
			File folder = new File(path);
			if (folder != null) {
				// An exception anywhere in this body, such as a null listing or a failing
				// getCanonicalPath, lands in the empty catch below and abandons the rest of this
				// directory. The overall scan continues.
				if (folder.listFiles().length > 0) {
					for (File item : folder.listFiles()) {
						// Each entry, files and folders alike, is counted before the cancel check,
						// so the entry seen at cancellation is still counted.
						this.scannedCount += 1;
						String lowerPath = item.getPath();
						lowerPath = lowerPath.toLowerCase();
						if (lowerPath.endsWith(".txt")) {
							this.txtCount += 1;
						} else if (lowerPath.endsWith(".epub")) {
							this.epubCount += 1;
						} else if (lowerPath.endsWith(".pdf")) {
							this.pdfCount += 1;
						} else if (lowerPath.endsWith(".umd")) {
							this.umdCount += 1;
						}

						if (scanCancelled) {
							break;
						} else {
							if (item.isFile()) {
								String lowerName = item.getName();
								  // When searching is false, name must be non-null. The match is a
								  // case-insensitive substring test on the file name.
								  if(searching || lowerName.toLowerCase().indexOf(name.toLowerCase()) >= 0) {
									  // Type checkboxes take precedence over the argument filter.
									  // With neither set, every file that passed the name test is
									  // kept.
									  if(filterByType) {
										  if(isSelectedType(item.getName())) {
											  matchedPaths.add(item.getPath());
										  }
									  } else if (hasFilter) {
										  if (matchesFilter(item.getName())) {
											  matchedPaths.add(item.getPath());
										  }
									  } else {
										  matchedPaths.add(item.getPath());
									  }
								  }
							} else if (item.getPath().endsWith("ReadingjoySwSw")) {
								continue;
							} else if (!item.getPath().endsWith(".iyd")
									&& !item.isFile()) {
								// only real directories, not symbolic links or hidden ones
								if (item.getAbsolutePath().contentEquals(item.getCanonicalPath())&&!item.getPath().contains(".")) {
									pendingDirs.add(item.getPath());
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Breadth-first walk that starts from rootPath and resets the counters and both vectors. Each
	 * head entry is processed before it is removed, and scanOneDir appends new directories at the
	 * tail.
	 */
	final void scanTree(String rootPath) {
		scanCancelled = false;
		this.pendingDirs = new Vector<String>();
		this.matchedPaths = new Vector<String>();
		this.pendingDirs.add(rootPath);
		this.txtCount = 0;
		this.epubCount = 0;
		this.pdfCount = 0;
		this.umdCount = 0;
		this.scannedCount = 0;
		try {
			while (pendingDirs.size() > 0) {

				// A cancellation returns here without sending message 1, so the UI gets no
				// completion notice for a cancelled scan.
				if (scanCancelled) {
					return;
				} else {
					String path = pendingDirs.elementAt(0).toString();
					scanOneDir(path);
					pendingDirs.removeElementAt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reaching this point means the queue emptied or an exception was printed. The flag is set
		// to mark the scan done before code 1 tells the UI to show results.
		scanCancelled = true;
		sendUiMessage(1);
	}

	/**
	 * Builds a new BookEntry for a file that exists and is not already on the shelf, and adds it
	 * to importedBooks. It returns true only in that case. Nothing is stored here, because
	 * saveImportedBooks does the writing. The shelf and shelf-search flags are set on every call,
	 * even when nothing is added.
	 */
	final boolean addLocalBook(String filePath) {
		boolean added = false;
		boolean hasExist = isInBookshelf(filePath);

		File file = new File(filePath);
		if (file.exists()) {
			String imagePath = "";
			BookDataHelper dao = new BookDataHelper();
			String name = file.getName();
			// The check is case-sensitive, so only names ending in lowercase ".epub" are parsed
			// for a cover. The icon keeps only the cover's file name after the last '/'.
			if (filePath.endsWith(".epub")) {
				EpubInfo epubBook = EpubParser.parse(filePath, AppConfig.epubCachePath);
				if (epubBook.coverPath != null && epubBook.coverPath.length() != 0) {
					imagePath = epubBook.coverPath.substring(epubBook.coverPath
							.lastIndexOf('/') + 1);
				}
			}
			if (!hasExist) {
				String type = dao.getFileCategory(filePath);
				BookEntry bookData = new BookEntry();
				bookData.bookId = UserManager.newLocalBookId();
				bookData.name = name;
				bookData.author = getResources().getString(
						R.string.str_common_anonymous);
				bookData.bookStatus = getResources().getString(
						R.string.str_common_local);
				bookData.cover = "";
				bookData.summary = "";
				bookData.bookType = 0;
				bookData.url = filePath;
				bookData.date = System.currentTimeMillis();
				// substring(0, 1) below needs a non-empty sort key. A first character that
				// uppercases to A to Z becomes sortLetter, and anything else, such as a digit or a
				// CJK character, becomes "#".
				bookData.category = BookIdUtil.getSortKey(bookData.name, 100);
				bookData.sortType = 0;
				bookData.icon = imagePath;
				String sign = bookData.category.substring(0, 1);
				sign = sign.toUpperCase();
				if (sign.matches("[A-Z]")) {
					bookData.sortLetter = sign.toUpperCase();
				} else {
					bookData.sortLetter = "#";
				}
				try {
					// The category string from getFileCategory becomes sortId. A value that isn't
					// an integer falls back to 1.
					bookData.sortId = Integer.parseInt(type);
				} catch (Exception e2) {
					e2.printStackTrace();
					bookData.sortId = 1;
				}

				bookData.size = getFileLength(filePath);

				bookData.tag = "未分类";
				bookData.publisher = "";

				String format = "unknown";
				File fileTemp = new File(filePath);
				if (fileTemp != null && fileTemp.exists()) {
					// remark gets the text after the last dot: "novel.part1.txt" gives "txt", and
					// a name without a dot gives the whole name.
					String[] strs = fileTemp.getName().split("\\.");
					format = strs[strs.length - 1];
				}
				bookData.remark = format;
				importedBooks.add(bookData);
				added = true;
			}
		}
		TagFlags.setFlag(TagFlags.shelfTag, true);
		TagFlags.setFlag(TagFlags.shelfSearchTag, true);
		return added;
	}

	/**
	 * Returns 0 for a null or empty path or a missing file, so a missing file never throws here.
	 */
	private long getFileLength(String path) {

		if (path == null || path.equals("")) {
			return 0;
		}
		long fileSize = 0;
		File file = new File(path);
		if (file.exists()) {
			fileSize = file.length();
		}
		return fileSize;

	}

	/**
	 * Two built-in file names always count as present, so they are never imported. Otherwise the
	 * book is present when the lookup by URL for the current user returns any non-null entry.
	 */
	final boolean isInBookshelf(String bookUrl) {
		boolean bookExisted = false;
		if (bookUrl.endsWith("iydhelp.epub") || bookUrl.endsWith("iydbiji.txt")) {
			return true;
		}
		List<BookEntry> shelfBooks = new BookDataHelper().listBooksByUrl(
				getHostActivity(), bookUrl, UserManager.getUSER());
		for (int i = 0; i < shelfBooks.size(); i++) {
			BookEntry tempBook = shelfBooks.get(i);
			if (tempBook != null) {
				bookExisted = true;
			}
		}
		return bookExisted;
	}

	/**
	 * Only type 1 is handled, and any other type is silently ignored. A file already on the shelf
	 * raises existingCount, and a newly added one raises importedCount.
	 */
	final void handleFile(int fileType, String filePath) {
		switch (fileType) {
		case 1:
			if (isInBookshelf(filePath)) {
				existingCount++;
			} else if(addLocalBook(filePath)) {
				importedCount++;
			}
			break;
		}

	}

	final void showOrderFragment() {
		activity.showIydFragment(ImportOrderDialog.class,
				"file_order", true,
				null);
	}

	/**
	 * Must run after createHeaderView, because it uses only the header views that method looks up.
	 * Defaults to txt and epub checked, so checkedCount ends at 2.
	 */
	private void setupListeners() {
		scanningOkLayout.setBackgroundResource(R.drawable.userinfo_social_sel_up);
		folderAdapter = new ImportFileAdapter(this, activity, null, this);
		scanningOkLayout.setOnClickListener(new StartScanClickListener(this));
		txtLayout.setOnClickListener(new IncludeTxtToggleListener(this));
		pdfLayout.setOnClickListener(new IncludePdfToggleListener(this));
		epubLayout.setOnClickListener(new IncludeEpubToggleListener(this));
		umdLayout.setOnClickListener(new IncludeUmdToggleListener(this));
		ebookImportText
				.setOnClickListener(new ImportStatClickListener(this));

		checkBox1.setBackgroundResource(R.drawable.import_search_yes);
		checkBox2.setBackgroundResource(R.drawable.import_search_no);
		checkBox3.setBackgroundResource(R.drawable.import_search_yes);
		checkBox4.setBackgroundResource(R.drawable.import_search_no);
		includeTxt = true;
		includePdf = false;
		includeEpub = true;
		includeUmd = false;

		checkedCount = 0;
		if (includeTxt) {
			checkedCount++;
		}
		if (includePdf) {
			checkedCount++;
		}
		if (includeEpub) {
			checkedCount++;
		}
		if (includeUmd) {
			checkedCount++;
		}
	}

	/**
	 * Switches to the flat list, shows the result count from list.size(), enables the sort button
	 * and leaves every item unselected. scanCancelled is set so any running walk stops.
	 */
	final void onScanFinished() {
		showFileList();
		refreshList(list);
		scanCancelled = true;
		scanningTitle.setText(StringFormatter.stringSprintf(activity
				.getResources().getString(
						R.string.str_importbooks_scanning_result), list.size()));
		orderButton.setEnabled(true);
		orderButton.setTextColor(activity.getResources().getColor(
				R.color.theme_text_file_explorer_up));
		scanFinished = true;
		resetSelectAll();
	}

	/**
	 * Puts the select-all label back to "select all" and disables the import button until
	 * something is checked.
	 */
	final void resetSelectAll() {
		selectAllButton.setText(R.string.str_importbooks_select_all);
		allSelected = false;
		importButton
				.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
		importButton.setEnabled(false);
	}

	final void setAllSelected() {
		selectAllButton.setText(R.string.str_common_cancel_all);
		allSelected = true;
		importButton.setTextColor(activity.getResources().getColor(
				R.color.theme_text_file_explorer_up));
		importButton.setEnabled(true);
	}

	/**
	 * The single header view built here is added to both the flat list and the expandable list in
	 * onCreateView.
	 */
	private View createHeaderView() {
		View view = View.inflate(activity,
				R.layout.util_filewin_header, null);

		scanningLayout = (LinearLayout)view.findViewById(R.id.scanning_layout);
		searchLayout = (LinearLayout)view.findViewById(R.id.search_layout);

		scanningTitle = (TextView)view.findViewById(R.id.scanning_title3);
		uriLayout = (LinearLayout)view.findViewById(R.id.layoutUri);
		titleFrame = (FrameLayout)view.findViewById(R.id.FrameLayout01);
		titleView = (TextView)view.findViewById(R.id.Textwenjianlujing);
		titleView.setText(R.string.str_common_import_book);
		titleFrame.setBackgroundResource(R.drawable.title_layout_bg);
		searchEdit = (EditText)view.findViewById(R.id.cxy_Editsearch);
		searchContainer = (LinearLayout)view.findViewById(R.id.LinearLayoutsearch);
		txtLayout = (RelativeLayout)view.findViewById(R.id.txt_layout);
		pdfLayout = (RelativeLayout)view.findViewById(R.id.pdf_layout);
		epubLayout = (RelativeLayout)view.findViewById(R.id.epub_layout);
		umdLayout = (RelativeLayout)view.findViewById(R.id.umd_layout);
		fullLine =  view.findViewById(R.id.full_line);

		ebookImportText = (TextView)view.findViewById(R.id.ebook_import_text);
		ebookImportLayout = (LinearLayout)view.findViewById(R.id.ebook_import_layout);
		scanningOkLayout = (FrameLayout)view.findViewById(R.id.scanning_ok_layout);
		scanningOkText = (TextView)view.findViewById(R.id.scanning_ok);

		checkBox1 = (ImageView)view.findViewById(R.id.checkBox1);
		checkBox2 = (ImageView)view.findViewById(R.id.checkBox2);
		checkBox3 = (ImageView)view.findViewById(R.id.checkBox3);
		checkBox4 = (ImageView)view.findViewById(R.id.checkBox4);

		searchButton = (ImageButton)view.findViewById(R.id.cxy_Button03);
		backDirButton = (ImageButton)view.findViewById(R.id.image_button_back_dir);

		return view;
	}

	private void setButtonBackgrounds() {
		importButton.setBackgroundResource(R.drawable.bg_base);
		selectAllButton.setBackgroundResource(R.drawable.bg_base);
		orderButton.setBackgroundResource(R.drawable.bg_base);
		closeLayout.setBackgroundResource((R.drawable.bg_base));
	}

	/**
	 * Dismisses the main waiting dialog, then picks a toast. With nothing imported, it reports
	 * "already exists" if existingCount > 0 and "not found" otherwise. On success it reports the
	 * count and clears the import state, and only then is importedCount reset.
	 */
	final void showImportResult() {
		((MainTab) activity).waitingDialog.dismiss();

		if (importedCount == 0) {
			if (existingCount > 0) {
				ToastUtil.createFromResource(R.string.str_importbooks_file_exists, Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.createFromResource(R.string.str_importbooks_notfind_book, Toast.LENGTH_SHORT).show();
			}
		} else if (importedCount > 0) {
			ToastUtil.createFromText(StringFormatter.stringSprintf(getResources()
					.getString(R.string.str_importbooks_export), importedCount), 0)
					.show();
			searching = false;
			importedCount = 0;
			allSelected = false;
			importButton.setEnabled(false);
			importButton
					.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));

		} else {
			ToastUtil.createFromResource(R.string.str_importbooks_toasttext_filebig, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the flat list, hides the expandable list and the header's scan, search and path
	 * sections, and records that the search view is no longer showing.
	 */
	final void showFileList() {
		mListView.setVisibility(View.VISIBLE);
		expandableList.setVisibility(View.GONE);

		uriLayout.setVisibility(View.GONE);
		scanningLayout.setVisibility(View.GONE);
		ebookImportLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		fullLine.setVisibility(View.GONE);
		showingSearch = false;
	}

	/**
	 * Rebuilds list from matchedPaths using the same size format as addFileEntry. An empty result
	 * clears searching, starts a fresh scan of rootPath and shows a "not found" toast. The main
	 * waiting dialog is dismissed either way.
	 */
	final void buildMatchedList() {
		list.clear();
		for (int i = 0; i < this.matchedPaths.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			File file = new File(this.matchedPaths.elementAt(i).toString());
			if (file.isFile()) {
				item.put("cxy_lietubiao", R.drawable.util_filetype);
				item.put("cxy_type", 1);
			} else {
				item.put("cxy_lietubiao", R.drawable.util_file_folder);
				item.put("cxy_type", 2);
			}
			item.put("cxy_text", file.getName());
			if (file.length() <= 1048576) {
				item.put(
						"cxy_size",
						new StringBuilder(String.valueOf(file.length() / 1024 + 1))
								.append("KB").toString());
			} else {
				item.put(
						"cxy_size",
						new StringBuilder(String.valueOf(file.length() / 1024 / 1024))
								.append(".")
								.append((file.length() / 1024) % 1024 / 100)
								.append("MB").toString());
			}
			item.put("cxy_path", file.getPath());
			item.put("cxy_modifyTime",
					String.valueOf(file.lastModified()));
			list.add(item);
		}
		if (list.size() == 0) {
			searching = false;
			importedCount = 0;			
			scanFolder(rootPath);
			ToastUtil.createFromResource(R.string.str_importbooks_nofind, Toast.LENGTH_SHORT).show();
		} else {
			refreshList(list);
		}
		((MainTab) activity).waitingDialog.dismiss();
	}

	/**
	 * Copies files into a list, sorts it with FileNameComparator and writes it back into a new
	 * array of the same length. Setting the system property requests the legacy merge sort before
	 * Collections.sort runs.
	 */
	final void sortFiles() {
		List<File> fileList;
		fileList = new ArrayList<File>();
		for (int i = 0; i < files.length; i++) {
			fileList.add(files[i]);
		}
		FileNameComparator fileNameComparator = new FileNameComparator(this);
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fileList, fileNameComparator);
		files = null;
		files = new File[fileList.size()];
		for (int i = 0; i < fileList.size(); i++) {
			files[i] = fileList.get(i);
		}
	}

	/**
	 * Stores importedBooks for the current user through BookDataHelper, passes them to
	 * ShelfManager, then posts the import data built by ApiHelper to a statistics endpoint.
	 */
	final void saveImportedBooks() {
		new BookDataHelper().insertBooks(getHostActivity(), UserManager.getUSER(),
				importedBooks);
		ShelfManager.getInstance(activity).trimAndSaveBooks(importedBooks);
		if (importedBooks != null) {
			ApiRequest apiRequest = new ApiRequest(activity, null);
			String url = "http://stats.example/mobile/reader/statistics/bookshelf/local/import";
			List<NameValuePair> params = ApiHelper.buildImportDataParams(importedBooks);
			apiRequest.post(url, params, -1);
		}
	}

	/**
	 * Appends only directories from files, starting at index offset in the parallel arrays, and
	 * returns the next free index. Names starting with a dot are always hidden, and .iyd or
	 * ReadingjoySwSw folders are hidden unless showIydFiles is set. An exception stops the loop
	 * but keeps the rows already added.
	 */
	final int addFolderEntries(List<Map<String, Object>> result, int offset) {
		try {
			for(File file:files){
				if (!file.isFile()&&
						((showIydFiles) || (!file.getName().endsWith(".iyd") && !file.getName().endsWith("ReadingjoySwSw")))) {
					if(file.getName().startsWith(".")) {
						continue;
					}
					
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("cxy_lietubiao", R.drawable.util_file_folder);
					item.put("cxy_type", 2);
					item.put("cxy_text", file.getName());
					item.put("cxy_size", "");
					item.put("cxy_path", file.getPath());
					itemNames[offset] = file.getName();
					itemPaths[offset] = file.getPath();
					itemIsFile[offset] = false;

					++offset;
					result.add(item);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return offset;
	}

	/**
	 * Depth-first recursion that hands each file with a txt, epub, umd or pdf ending
	 * (case-insensitive) to handleFile as type 1. A null listing, as for an unreadable folder,
	 * just returns.
	 */
	final void collectBooks(File file) {
		File[] books = file.listFiles();
		if (books == null) {
			return;
		}
		for (File book : books) {
			if (book.isFile()) {
				if (book.getName().toLowerCase().endsWith(".txt")
						|| book.getName().toLowerCase().endsWith(".epub")
						|| book.getName().toLowerCase().endsWith(".umd")
						|| book.getName().toLowerCase().endsWith(".pdf")) {
					this.handleFile(1, book.getAbsoluteFile().toString());
				}
			} else if (book.isDirectory()) {
				this.collectBooks(book);
			}
		}
	}

	/**
	 * Adds a type-1 row to list. Unlike addFileEntry, it uses FileUtils.formatFileSize for the
	 * size text and writes nothing to the parallel arrays.
	 */
	private void addBookItem(File file) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("cxy_lietubiao", R.drawable.util_filetype);
		item.put("cxy_type", 1);
		item.put("cxy_text", file.getName());
		item.put("cxy_size", FileUtils.formatFileSize(file.length()));
		item.put("cxy_path", file.getPath());
		item.put("cxy_modifyTime",
				String.valueOf(file.lastModified()));
		list.add(item);
	}

	/**
	 * Select-all is enabled only when the rows include at least one file, since folders alone
	 * cannot be selected.
	 */
	private void updateSelectAllState(List<Map<String, Object>> items) {
		if(selectAllButton!=null){
			if (hasFileItems(items)) {
				selectAllButton.setEnabled(true);
				selectAllButton.setTextColor(activity.getResources().getColor(
						R.color.theme_text_file_explorer_up));
			} else {
				selectAllButton.setEnabled(false);
				selectAllButton.setTextColor(activity.getResources().getColor(
						R.color.theme_text_file_explorer_disable));
			}	
		}

	}

	/**
	 * Always shows the flat list. It creates the adapter on first use and only swaps items
	 * afterwards, then enables or disables import from the adapter's checked count.
	 */
	final void refreshList(List<Map<String, Object>> items) {
		showingSearch = false;
		mListView.setVisibility(View.VISIBLE);
		expandableList.setVisibility(View.GONE);
		updateSelectAllState(items);
		if (fileAdapter == null) {
			fileAdapter = new BookListAdapter(this, activity, items);
			mListView.setAdapter(fileAdapter);
		} else {
			fileAdapter.setItems(items);
		}

		updateImportButton(fileAdapter.getCheckedCount());
	}

	/**
	 * Every row must hold an Integer under cxy_type, or the cast fails. The loop stops at the
	 * first row with type 1.
	 */
	private boolean hasFileItems(List<Map<String, Object>> items) {
		boolean hasItems = false;
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				Map<String, Object> item = items.get(i);
				if (((Integer) item.get("cxy_type")).intValue() == 1) {
					hasItems = true;
					break;
				}
			}
		}
		return hasItems;
	}

	private void sort(Comparator<? super Map<String, Object>> comparator) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, comparator);
	}

	/**
	 * Returns the state the checkbox should take and keeps at least one type on. With checkedCount
	 * 1, an uncheck shows a toast, leaves the count at 1 and returns true. With 3, an uncheck
	 * lowers it to 2 and returns false, and a check adds 1.
	 */
	private boolean updateCheckCount(boolean enable) {
		boolean available = enable;
		if (!available && this.checkedCount <= 1) {
			ToastUtil.createFromResource(R.string.str_importbooks_keepa,
					Toast.LENGTH_SHORT).show();
			this.checkedCount = 1;
			available = true;
		} else if (available) {
			this.checkedCount += 1;
		} else {
			this.checkedCount -= 1;
		}

		return available;
	}

	/**
	 * Replaces all four type flags and turns on filterByType, so later scans use these types
	 * instead of the argument filter.
	 */
	public void setTypeFilters(boolean checkTXT, boolean checkPDF,
			boolean checkEPUB, boolean checkUMD) {
		this.includeTxt = checkTXT;
		this.includeEpub = checkEPUB;
		this.includePdf = checkPDF;
		this.includeUmd = checkUMD;
		this.filterByType = true;
	}
	

	@Override
	public void onOrderChanged(int orderType) {
		// The title is formatted with the orderType argument, not the result count, before message
		// 3 is sent to the handler.
		scanningTitle.setText(StringFormatter.stringSprintf(getResources().getString(
				R.string.str_importbooks_scanning_result), orderType));
		handler.sendEmptyMessage(3);
	}

	/**
	 * Saves the chosen order under "searchBookOrderType". Above HONEYCOMB it sorts on a worker
	 * thread through sortBy, and otherwise it sorts list synchronously. Cases 6 and 7 on older
	 * versions need fileAdapter and do nothing without it. Values outside 0 to 7 are ignored.
	 */
	public void sortByOption(int orderByType) {
		switch (orderByType) {
			case 0:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 0);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.size_asc);
				}else{
					sortBySizeAsc();
				}
				break;
			case 1:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 1);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.size_desc);
				}else{
					sortBySizeDesc();
				}
				break;
			case 2:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 2);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.date_asc);
				}else{
					sortByDateAsc();
				}
				break;
			case 3:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 3);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.date_desc);
				}else{
					sortByDateDesc();
				}
				break;
			case 4:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 4);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.name_asc);
				}else{
					sortByNameAsc();
				}
				break;
			case 5:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 5);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.name_desc);
				}else{
					sortByNameDesc();
				}
				break;
			case 6:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 6);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.path);	
				}else{
					if (fileAdapter != null) {
						sortByPath(fileAdapter.getFileInfos());
					}		
				}
				break;
			case 7:
				ReadingJoyApp.sysService.putInt("searchBookOrderType", 7);
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
					sortBy(SortOrder.type);
				}else{
					if (fileAdapter != null) {
						sortByType(fileAdapter.getFileInfos());
					}
				}
				break;
		}
	}

	public void search(String searchKey) {
		allSelected = false;
		importButton.setEnabled(false);
		importButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
		// The key goes into the edit box and is read back trimmed, so a blank or all-space key
		// gets the "enter keywords" toast instead of a search.
		searchEdit.setText(searchKey);
		String key = searchEdit.getText().toString().trim();
		if (key != null && !key.equals("")) {
			((MainTab)activity).waitingDialog.setMessage(
					((MainTab) activity).waitingDialog,
					R.string.str_importbooks_searching);
			((MainTab) activity).waitingDialog
					.startLoadingAnimation(((MainTab) activity).waitingDialog);
			((MainTab) activity).waitingDialog.show();
			searchByName(key);
		} else {
			ToastUtil.createFromResource(R.string.str_importbooks_search_keywords, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The select-all state resets at once while SortThread runs in the background. The method
	 * always returns true.
	 */
	public boolean sortBy(SortOrder orderType) {
		if(loadingDialog!=null){
			loadingDialog.startLoadingAnimation(loadingDialog);
			loadingDialog.show();
		}
		new SortThread(this, orderType).start();
		resetSelectAll();

		return true;
	}

	/**
	 * Hands the adapter's FileInfo map to a worker that groups entries by directory and returns
	 * true right away.
	 */
	public boolean sortByPath(HashMap<Integer, FileInfo> items) {
		new GroupByDirThread(this, items).start();
		return true;
	}

	/**
	 * Hands the adapter's FileInfo map to a worker that groups entries by file type and returns
	 * true right away.
	 */
	public boolean sortByType(HashMap<Integer, FileInfo> items) {
		new GroupByTypeThread(this, items).start();
		return true;
	}

	@Override
	public String getSelectedPath() {
		return "已扫描" + scannedCount + "个文件";
	}

	@Override
	public String getRootPath() {
		String text = "找到:";
		if (includeTxt) {
			text += " txt(" + txtCount + ")";
		}
		if (includePdf) {
			text += " pdf(" + pdfCount + ")";
		}
		if (includeEpub) {
			text += " epub(" + epubCount + ")";
		}
		if (includeUmd) {
			text += " umd(" + umdCount + ")";
		}
		return text;
	}

	/**
	 * Returns false and leaves the view untouched when list is null or empty. Otherwise it sorts
	 * list in place and redisplays it through refreshList, as do the five sort methods that
	 * follow.
	 */
	public boolean sortByDateAsc() { // sort file by time asc
		if(list == null || list.isEmpty()){
			return false;
		}
			
		sort(new ModifyTimeDescComparator(this)); 
		refreshList(list);
		return true;

	}

	public boolean sortByDateDesc() { // sort file by time desc
		if(list == null || list.isEmpty()){
			return false;
		}
			
		sort(new ModifyTimeComparator(this)); 
		refreshList(list);
		return true;

	}

	public boolean sortBySizeAsc() {  // sort file by size asc
		if(list == null || list.isEmpty()){
			return false;
		}
		sort(new FileSizeDescComparator(this));
		refreshList(list);
		return true;
	}

	public boolean sortBySizeDesc() {  //sort file by size desc
		if(list == null || list.isEmpty()){
			return false;
		}
		sort(new FileSizeComparator(this));
		refreshList(list);
		return true;
	}

	public boolean sortByNameAsc() { // sort file by name asc
		if(list == null || list.isEmpty()){
			return false;
		}
		sort(new MapFileNameComparator(this));
		refreshList(list);
		return true;
	}

	public boolean sortByNameDesc() {  //sort file by name desc
		if(list == null || list.isEmpty()){
			return false;
		}
		sort(new FileNameDescComparator(this));
		refreshList(list);
		return true;
	}

	/**
	 * Shows the scanning dialog and sets searching, so scanOneDir skips the name test. It clears
	 * the cancel flag, saves rootPath under a per-user key, then starts the storage scan thread.
	 */
	public void startScan() {
		activity.showIydFragment(ScanningDialog.class,"scanning_pop", true, null);
		searching = true;
		scanCancelled = false;
		ReadingJoyApp.sysService.putString("bookcity_" + UserManager.getUSER() + "lastpath", rootPath);
		new StorageScanThread(this).start();
	}

	@Override
	public void refresh() {
		scanCancelled = true;
	}

	@Override
	public boolean isEmpty() {
		return scanCancelled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showingSearch = false;
		// Reuses the adapter held by the host MainTab, so a previous selection can survive into
		// this fragment. An ebook folder under external storage is created if it is missing.
		fileAdapter = ((MainTab) activity).fileAdapter;
		File sdcard = Environment.getExternalStorageDirectory();
		ebookDir = new File(sdcard + "/ebook");
		if (!ebookDir.exists()) {
			ebookDir.mkdirs();
		}
		// Falls back to the fragment arguments when there is no saved state. Every option below is
		// read from whichever bundle is found.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			iydArg = savedInstanceState.getString("iyd");
			if (iydArg != null && iydArg.equals(".iyd")) {
				showIydFiles = true;
			} 
			// hasFilter follows whether a "filter" argument exists. Its comma-separated value is
			// split later in onCreateView.
			filterArg = savedInstanceState.getString("filter");
			String pathroot = savedInstanceState.getString("pathRoot");
			if(pathroot != null) {
				rootPath = pathroot;
			} else {
				rootPath = "/sdcard";
			}			
			savedInstanceState.getString("changan");
			if (filterArg != null) {
				hasFilter = true;
			} else {
				hasFilter = false;
			}

			filterByType = false;
			name = savedInstanceState.getString("search");
			String searchall = savedInstanceState.getString("searchall");
			if (searchall != null && searchall.equalsIgnoreCase("true")) {
			} 
			searchKey = savedInstanceState.getString("searchKey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters here. The header must exist before setupListeners, which uses its views,
		// and the waiting dialog must exist before anything that shows or dismisses it.
		View importScreen = inflater.inflate(R.layout.util_filewin, container,false);
		headerView = createHeaderView();
		((MainTab) activity).waitingDialog = WaitingDialog.create(
				activity, "",new PendingImportDismissListener(this));
		
		getHostActivity().getWindow().setSoftInputMode(
				android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		loadingDialog = WaitingDialog.createWithFlag(activity,
				(getText(R.string.str_common_loading_wait).toString()), null,
				DialogFlag.FORBID_CANCEL_FLAG);
		
		importedBooks = new ArrayList<BookEntry>();
		bookDao = new DiskFileNameUtils(activity);
		setupListeners();
		bottomLayout = (LinearLayout)importScreen.findViewById(R.id.LinearLayout02);
		importButton = (Button)importScreen.findViewById(R.id.btnImport_text);
		orderButton = (Button)importScreen.findViewById(R.id.order_text);
		selectAllButton = (Button)importScreen.findViewById(R.id.selectall_text);
		importButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_up));
		importButton.setOnClickListener(new ImportClickListener(this));
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		orderButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
		orderButton.setEnabled(false);
		orderButton.setOnClickListener(new SortOrderClickListener(this));
		closeButton = (ImageView)importScreen.findViewById(R.id.close_button);
		closeLayout = (LinearLayout)importScreen.findViewById(R.id.close_layout);
		closeLayout.setOnClickListener(new SearchOrderClickListener(this));
		searchButton.setBackgroundResource(R.drawable.fileimport_search_sel);
		searchButton.setOnClickListener(new SearchClickListener(this));
		backDirButton.setOnClickListener(new PathClickListener(this));
		mListView = (ListView)importScreen.findViewById(R.id.cxy_ListView);
		// The same header view is added to both lists, and only one list is visible at a time.
		mListView.addHeaderView(headerView);
		expandableList = (ExpandableListView)importScreen
				.findViewById(R.id.cxyExpandableListView);
		expandableList.setVisibility(View.GONE);
		expandableList.addHeaderView(headerView);
		File root = new File(rootPath);
		// A missing root shows an alert built from rootPath and starts no scan. An existing root
		// is scanned, with the filter split first so the worker sees it.
		if (root.exists()) {
			if (hasFilter) {
				filterExtensions = ApiHelper.split(filterArg, ",");
			}
			scanFolder(rootPath);
			if (fileAdapter != null) {
				if (fileAdapter.getCheckedCount() != 0) {
					allSelected = true;
				} else {
					allSelected = false;
				}
			}
			if (allSelected) {
				importButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_up));
				importButton.setEnabled(true);
			} else {
				importButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
				importButton.setEnabled(false);
			}
		} else {
			MainTab.showAlert(
					activity,
					getResources().getString(R.string.str_importbooks_warning),
					getResources().getString(
							R.string.str_importbooks_file_path)
							+ rootPath
							+ getResources().getString(
									R.string.str_importbooks_inexistence));
		}
		bottomLayout.setBackgroundResource(R.drawable.bottom_bg);
		importButton.setTextColor(activity.getResources().getColor(R.color.theme_text_file_explorer_disable));
		closeButton.setBackgroundResource(R.drawable.catalogue_close_up);
		uriText = (TextView)importScreen.findViewById(R.id.tvUri);
		setUriText(rootPath);
		setButtonBackgrounds();
		initMenuLines(importScreen);
		// The search box shows only when a "search" argument was given. A non-empty "searchKey"
		// starts a search at once.
		if (name != null) {
			searchContainer.setVisibility(View.VISIBLE);
		} else {
			searchContainer.setVisibility(View.GONE);
		}
		if(searchKey != null && !searchKey.contentEquals("")) {
			search(searchKey);
		}

		return importScreen;
	}

	@Override
	public void onDestroy() {
		// Tells the shelf its contents may have changed before the fragment goes away.
		ShelfUtil.notifyShelfChanged(activity, true);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
