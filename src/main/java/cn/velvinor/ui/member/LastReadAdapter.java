package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.velvinor.bookcity.BookEntry;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** The last-read list: rows as on the letter list, in reading order, so without letter titles. */
public class LastReadAdapter extends MemberListAdapter {
    public LastReadAdapter(Context context, List<BookEntry> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View title = view.findViewById(R.id.catalog);
        if (title != null) title.setVisibility(View.GONE);
        return view;
    }
}
