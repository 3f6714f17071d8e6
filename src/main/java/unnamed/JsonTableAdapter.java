/*
 * Feeds a sectioned list from a JSONArray of section objects. Each section supplies a "head"
 * string and up to four "title" strings for its header row, a "contentDatas" array that
 * QuoteUtils.buildTextTags turns into the cells of each item row, and a "cache" array whose
 * objects are returned as section items by row index. setData replaces the array by reference;
 * countSections and countItems report the shape, while getCellView and getItemView fill header and
 * item rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTableAdapter extends SectionedAdapter {

    private Context context;
    private JSONArray data;

    public JsonTableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows only the text before the first |, so "12.50|x" displays as 12.50; the color comes from
     * the cell unchanged.
     */
    private void bindCell(TextView tv, TextCell[] cells, int i) {
        tv.setText(cells[i].getText().split("\\|")[0]);
        tv.setTextColor(cells[i].getColor());
    }

    @Override
    public Object getSectionItem(int sectionIndex, int itemIndex) {
        return this.getCacheObject(sectionIndex, itemIndex);
    }

    /**
     * True when data is null or empty, or the section or its contentDatas cannot be read;
     * itemIndex -1 checks only the section, and any index below the item count passes.
     */
    private boolean isOutOfRange(int sectionIndex, int itemIndex) {
        boolean outOfRange = true;
        if (null == data || 0 == data.length())
            return outOfRange;

        try {
            JSONObject sectionObject = (JSONObject) this.data.get(sectionIndex);
            JSONArray itemArray = sectionObject.getJSONArray("contentDatas");
            if (itemArray.length() > itemIndex || itemIndex == -1)
                outOfRange = false;
        } catch (Exception e) {

        }
        return outOfRange;
    }

    @Override
	public int countSections() {
        return data == null ? 0 : this.data.length();
    }

    @Override
	public int countItems(int sectionIndex) {
        // A bad section index yields 0 items instead of an exception.
        if (isOutOfRange(sectionIndex, -1))
            return 0;
        try {

            JSONObject sectionObject = (JSONObject) this.data.get(sectionIndex);
            JSONArray itemArray = sectionObject.getJSONArray("contentDatas");

            return itemArray.length();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
	public View getCellView(int sectionIndex, View convertView,
                               ViewGroup parent) {
        LinearLayout layout = null;
        // A recycled header keeps its old text wherever nothing below overwrites it: titles beyond
        // four are ignored, and fewer than four leave the remaining headers unchanged.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.header_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        // For an invalid section the view is returned unbound, still showing whatever a recycled
        // view held.
        if (isOutOfRange(sectionIndex, -1))
            return layout;

        TextView head = (TextView) layout.findViewById(R.id.column);
        TextView head1 = (TextView) layout.findViewById(R.id.head1);
        TextView head2 = (TextView) layout.findViewById(R.id.head2);
        TextView head3 = (TextView) layout.findViewById(R.id.head3);
        TextView head4 = (TextView) layout.findViewById(R.id.head4);

        try {
            JSONObject sectionObject = (JSONObject) this.data.get(sectionIndex);
            head.setText(sectionObject.getString("head"));

            JSONArray titles = sectionObject.getJSONArray("title");

            for (int i = 0; i < titles.length(); i++) {
                String text = titles.getString(i);

                switch (i) {
                    case 0:
                        head1.setText(text);
                        break;
                    case 1:
                        head2.setText(text);
                        break;
                    case 2:
                        head3.setText(text);
                        break;
                    case 3:
                        head4.setText(text);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return layout;
    }

    @Override
	public View getItemView(int sectionIndex, int row, View convertView,
                            ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.list_item, null);
        } else {
            layout = (LinearLayout) convertView;
        }

        if (isOutOfRange(sectionIndex, -1))
            return layout;

        TextView item1 = (TextView) layout.findViewById(R.id.content1);
        TextView item2 = (TextView) layout.findViewById(R.id.content2);
        TextView item3 = (TextView) layout.findViewById(R.id.content3);
        TextView item4 = (TextView) layout.findViewById(R.id.content4);

        try {
            JSONObject sectionObject = (JSONObject) this.data.get(sectionIndex);

            JSONArray itemArray = sectionObject.getJSONArray("contentDatas");

            // A null cell array becomes a RuntimeException, which the JSONException catch below
            // does not take, so it reaches the caller.
            TextCell[] cells = parseFields(itemArray, row);

            if (null == cells)
                throw new RuntimeException("no fileds has been set!!");

            // Only the first four cells are bound; the switch skips the rest.
            for (int i = 0; i < cells.length; i++) {
                switch (i) {
                    case 0:
                        bindCell(item1, cells, i);
                        break;
                    case 1:
                        bindCell(item2, cells, i);
                        break;
                    case 2:
                        bindCell(item3, cells, i);
                        break;
                    case 3:
                        bindCell(item4, cells, i);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return layout;
    }

    /**
     * Looks up the section's "cache" array, not contentDatas, so the row index must line up
     * between the two; a JSON lookup failure prints the trace and gives null.
     */
    public JSONObject getCacheObject(int section, int row) {
        try {
            JSONObject sectionObject = (JSONObject) this.data.get(section);
            JSONArray cache = sectionObject.getJSONArray("cache");

            return cache.getJSONObject(row);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
	public long getSectionItemId(int sectionIndex, int itemIndex) {
        return 0;
    }

    public void setData(JSONArray jsonData) {
        this.data = jsonData;
    }

    /**
     * Protected so a subclass can change how a row's cells are built from contentDatas.
     */
    protected TextCell[] parseFields(JSONArray dataArray, int row) {
        return QuoteUtils.buildTextTags(dataArray,
                row, context);
    }

}
