/*
 * Popup window offering ways to send a book, plus the code that mails it. The constructor inflates
 * the layout and wires the cancel, weixin and mail buttons to listener classes. It also builds the
 * progress dialog and the SendBookHandler that those listeners report to. On the mail path,
 * sendByEmail picks a mail app, shareBook fills a subject and an HTML body from an asset template,
 * and attachBookToIntent attaches either the book file on disk or a small file written by
 * writeBookFile. progressDialog and handler are package-visible so the listeners and MailSendTask
 * can reach them.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.pullview.ViewUtils;

import com.google.gson.Gson;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class SendBookPopup extends PopupWindow {
	Dialog progressDialog=null;
	private Context mContext=null;
	/**
	 * Created during field initialization, so it exists before any listener can post to it;
	 * MailClickListener and MailSendTask send their result codes here.
	 */
	Handler handler=new SendBookHandler(this);
	private String appName;

	SendBookPopup(Context context, final BookEntry book) {
		super(context);
		mContext=context;
		// Cached once and reused in the mail subject and to fill {app_name} in the body template.
		appName = context.getResources().getString(R.string.str_common_app_name);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View weixinMailPopupWindow = inflater.inflate(R.layout.weixin_mail_pop, null);
		// Built here but only shown by MailClickListener; SendBookHandler messages close it.
		progressDialog=WaitingDialog.createSimple(context, "正在发送...");
		setContentView(weixinMailPopupWindow);
		((Button)weixinMailPopupWindow.findViewById(R.id.btn_cancle_sendbook)).setOnClickListener(new CancelClickListener(this));
		((ImageView)weixinMailPopupWindow.findViewById(R.id.imgbtn_weixin_sendbook)).setOnClickListener(new WeixinClickListener(this));
		((ImageView)weixinMailPopupWindow.findViewById(R.id.imgbtn_mail_sendbook)).setOnClickListener(new MailClickListener(this, book, context));
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		setContentView(weixinMailPopupWindow);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
        setHeight(ViewUtils.dipToPx(mContext, 225.0f)); 
		// 设置弹出窗体可获得焦点
		setFocusable(true);
		// With focus and outside touches enabled, a touch outside the window dismisses the popup.
		setOutsideTouchable(true);
		update();
		// 透明背景
		ColorDrawable dw = new ColorDrawable(0);
		// A background drawable lets PopupWindow handle outside touches and the back key; color 0
		// keeps it fully transparent.
		setBackgroundDrawable(dw);
	}

	/**
	 * Puts the book into shareIntent as EXTRA_STREAM and returns the same intent. When
	 * BookGiftPresenter reports a local file, the path from resolveBookPath is attached. Otherwise
	 * a file is written under AppConfig.sendBookDir and attached, and if writing fails the intent
	 * carries no attachment.
	 */
	private Intent attachBookToIntent(BookEntry book, Intent shareIntent) {
		String bookExtension = "";
		if (BookGiftPresenter.hasLocalFile(book)) {
			String bookPath = resolveBookPath(book);
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(bookPath)));
		} else {
			// Commas, square brackets, spaces and both ASCII and full-width colons each become a
			// hyphen, so "A [B]: C" turns into "A--B---C".
			String fileName = book.name.replaceAll(",", "-").replaceAll("(\\[)", "-")
					.replaceAll("(\\])", "-").replaceAll(" ", "-").replaceAll(":", "-").replaceAll("：", "-");
			// Holds the full target path, not only an extension: serialized books end in .iyd2,
			// all others in .iyde.
			bookExtension =isSerialized(book)?(AppConfig.sendBookDir+ fileName + ".iyd2"):(AppConfig.sendBookDir + fileName
					+ ".iyde");
			File destBook = writeBookFile(book, bookExtension);
			// writeBookFile returns null on any failure, and then no stream is attached.
			if (destBook != null) {
				shareIntent
						.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destBook));
			}
		}
		return shareIntent;
	}
	/**
	 * extension holds the full target path. Any existing file is deleted first, so its content is
	 * replaced. Serialized books get the CmBookDescriptor content; others get JSON of the user, name
	 * and id. Returns null on any exception.
	 */
	private File writeBookFile(BookEntry book,String extension){
		File destbook=new File(extension);
		FileOutputStream fo=null;
		if(destbook.exists()){
			destbook.delete();
		}
		try {
			// Parent directories are created first so the write also works when sendBookDir does
			// not exist yet.
			destbook.getParentFile().mkdirs();
			destbook.createNewFile();
			fo=new FileOutputStream(destbook);
			if(isSerialized(book)){
				String bookResult = CmBookDescriptor.buildSerializedContent(book.bookId);
				fo.write(bookResult.getBytes("UTF-8"), 0,
						bookResult.getBytes().length);
			}else{
				BookDescriptor descriptor = new BookDescriptor();
				// aFp, ti and lZ are filled from the current user, the book name and the book id,
				// then turned into JSON by Gson.
				descriptor.aFp = UserManager.getUSER();
				descriptor.ti = book.name;
				descriptor.lZ = book.bookId;
				Gson gson = new Gson();
				String bookResult = gson.toJson(descriptor);
				fo.write(bookResult.getBytes("UTF-8"), 0,
						bookResult.getBytes().length);
			}
			fo.close();
		} catch (Exception e) {
			// The stream is closed here as well, because the close at the end of the try is
			// skipped when a write throws.
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException ignored) {
				}
			}
			destbook=null;
			e.printStackTrace();
		}
		return destbook;
	}
	/**
	 * Attaches the book, then sets a subject made of the book name in 《》 and the app name. The
	 * filled HTML template is converted to styled text for EXTRA_TEXT, and a chooser is started
	 * with the intent, whose package sendByEmail has already set.
	 */
	private void shareBook(BookEntry book, Context context, Intent shareIntent) {
		Intent emailIntent = attachBookToIntent(book, shareIntent);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "《" + book.name + "》--来自"+appName);
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(loadEmailContent(book).toString()));
		context.startActivity(Intent.createChooser(emailIntent, "Mail Chooser"));
	}

	/**
	 * True only when bookStatus equals CM_SERIALIZED, ignoring case; a null bookStatus throws
	 * here.
	 */
	private boolean isSerialized(BookEntry book) {
		return book.bookStatus
				.equalsIgnoreCase("CM_SERIALIZED");
	}

	/**
	 * Reads the BookSendEmailContent.html asset line by line, fills the placeholders and appends
	 * the lines with no separator. On an IOException it returns whatever was read so far, which
	 * may be empty.
	 */
	private StringBuilder loadEmailContent(BookEntry book) {
		AssetManager assets;
		StringBuilder sb = new StringBuilder();
		BufferedReader bufferedReader = null;
		try {
			assets = mContext.getAssets();
			InputStream mailContentStream = assets.open("BookSendEmailContent.html");
			InputStreamReader inputStreamReader = new InputStreamReader(mailContentStream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains("bookname")) {
					line.trim();
					// Every occurrence of the text bookname is replaced, so "Read bookname now"
					// becomes "Read 《Title》 now".
					line = line.replace("bookname", "《" + book.name + "》");
				}
				if (line.contains("{app_name}")) {
					line.trim();
					line = line.replace("{app_name}", appName);
				}
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}
		}

		return sb;
	}

	/**
	 * Chooses the file path to attach. book.url is used when that file exists. Otherwise an
	 * imported EPUB uses BookGiftPresenter's path with the name appended if it is not already at
	 * the end, and another import uses AppConfig.getBookDir(bookId) plus the name. Any other book
	 * keeps book.url unchanged.
	 */
	private String resolveBookPath(BookEntry book) {
		String bookPath = "";
		File isLocalExist = new File(book.url);
		if (isLocalExist.exists()) {
			bookPath = book.url;
		} else {
			if (book.bookStatus
					.equalsIgnoreCase("import")) {
				if (book.url.endsWith("epub")) {
					bookPath = BookGiftPresenter.getEpubPath(book);
					// For example, an EPUB path ending in /x/ with name Book.epub becomes
					// /x/Book.epub, while a path already ending in Book.epub is left alone.
					if (!bookPath.endsWith(book.name)) {
						bookPath += book.name;
					}
				} else {
					bookPath = AppConfig.getBookDir(book.bookId) + book.name;
				}
			} else {
				bookPath = book.url;
			}
		}
		return bookPath;
	}

	/**
	 * Queries activities that accept ACTION_SEND with type message/rfc822 and passes the first
	 * match, in the order the package manager returns them, to shareBook.
	 */
	public void sendByEmail(BookEntry book, Context context) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");

		List<ResolveInfo> emailAppList = mContext.getPackageManager().queryIntentActivities(emailIntent, 0);
		if (!emailAppList.isEmpty()) {
			// 只发送给包名或类名中含有mail的应用，没有则不发送
			for (ResolveInfo emailApp : emailAppList) {
				if ((emailApp.activityInfo.packageName.toLowerCase().contains("mail"))
						|| (emailApp.activityInfo.name.toLowerCase().contains("mail"))) {
					// Setting the package restricts the intent to the chosen app's activities.
					emailIntent.setPackage(emailApp.activityInfo.packageName);
					shareBook(book, context, emailIntent);
					return;
				}
			}
		}
	}
}
