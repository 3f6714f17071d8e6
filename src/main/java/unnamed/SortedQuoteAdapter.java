/*
 * Table adapter whose rows come from a sort-query answer, not from the JSON rows it is given.
 * setDataWithRows turns each row's code and type into a CodeInfo and sends one query with
 * requestFields. SortResponseHandler stores the answer in sortPacket, and RealtimeUpdateListener
 * patches its rows from pushes and then posts refreshTask. Cells are read from sortPacket's
 * current row using columnIndexes.
 */
package unnamed;

import android.content.Context;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteMacsSortPacket;
import com.wellebex.armo.sdk.interfaces.net.NetworkListener;
import com.wellebex.hybrid.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排序表格的数据适配器
 */
public class SortedQuoteAdapter extends TableAdapter {

    // 排序请求的行情字段
    private byte[] requestFields = new byte[]{1, 49, 2, 50, 51, 47, 77, 48, 7, 40, 41, 14, 12, 3, 93, 72, 53, 55,
            57, 59, 61, 63, 65, 67, 69, 71, 106};


    /**
     * Null until the first sort answer arrives; getCount and getCells both read from it.
     */
    QuoteMacsSortPacket sortPacket;
    /**
     * Each entry chooses the field shown in the column at that position; setColumnIndexes replaces
     * the whole array.
     */
    byte[] columnIndexes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 22, 23, 10, 13, 14, 11, 12, 15, 16};

    public SortedQuoteAdapter(Context context) {
        super(context);
    }

    public QuoteMacsSortPacket getSortPacket() {
        return sortPacket;
    }
    /**
     * 设置表格数据，刷新表格
     * 刷新时，根据股票代码重新请求行情
     */
    @Override
    public void setDataWithRows(JSONArray jo, int startRow) {
        super.setDataWithRows(jo, startRow);
        if (jo != null) {
            ArrayList<CodeInfo> list = new ArrayList<CodeInfo>();
            // A row that is not a JSON object makes getJSONObject throw, leaving obj null, so that
            // row is left out of the request.
            for (int i = 0; i < jo.length(); i++) {
                JSONObject obj = null;
                try {
                    obj = jo.getJSONObject(i);
                } catch (JSONException e) {

                }
                if (obj != null) {
                    String code = JsonUtils.getStr(obj, "code");
                    int type = JsonUtils.getInt(obj, "type");
                    CodeInfo codeInfo = new CodeInfo(code, type);
                    list.add(codeInfo);
                }
            }
            // A null array sends no query, while an empty one still sends a query with an empty
            // code list.
            QuoteRequests.queryMacsSort(list, requestFields, responseHandler, networkListener);
        }
    }

    /**
     * 配置表格的每一列对应的行情数据的哪个字段
     *
     * @param columnKeys 每个列对应的字段
     */
    public void setColumnIndexes(byte[] columnKeys) {
        this.columnIndexes = columnKeys;
    }

    @Override
    protected TextCell[] getCells(int position) {
        TextCell[] cells = null;
        if (sortPacket != null && sortPacket.getDataSize() > 0) {
            // setIndex moves the packet's row cursor, so the cells must be built straight after
            // it. Before any answer, or with zero rows, this returns null.
            sortPacket.setIndex(position);
            cells = QuoteTableHelper.buildCells(sortPacket, columnIndexes);
        }
        return cells;
    }

    @Override
    public int getCount() {
        return sortPacket == null ? 0 : sortPacket.getDataSize();
    }

    /**
     * RealtimeUpdateListener posts refreshTask through this object and removes any pending copy
     * first, so a burst of pushes ends in one refresh.
     */
    NetworkErrorHandler responseHandler = new SortResponseHandler(this);

    private NetworkListener networkListener = new RealtimeUpdateListener(this);

    Runnable refreshTask = new RefreshRunnable(this);

}
