/*
 * Hosts a search screen: it inflates the search layout, attaches a custom numeric keyboard to the
 * input box, and fills one list from either a history adapter or a result adapter. History is read
 * from stored config as a JSON array chosen by the search type, so setSearchType must be called
 * before loadHistory. switchAdapter picks the list's adapter by whether the result adapter
 * currently holds a stock query. The handler, clear-button listener and text watcher are built
 * with this view and reach its private state through the static accessors at the bottom.
 */
package com.wellebex.bondfairy.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.manager.HybridApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.NetworkErrorHandler;
import unnamed.NumericKeyboard;
import unnamed.SearchGeniusAdapter;
import unnamed.SearchGeniusClearListener;
import unnamed.SearchGeniusHandler;
import unnamed.SearchTextWatcher;
import unnamed.StockSearchAdapter;

/**
 * 搜索页面控制类
 */
public class SearchGeniusView extends LinearLayout{
	
    private NumericKeyboard keyboard;
    private ListView listView;
    private View clearButton;
    
    private TextView historyTitle;
    private EditText searchInput;
    private int searchType;
    
   
    
	private StockSearchAdapter resultAdapter;
	private SearchGeniusAdapter historyAdapter;
	/**
	 * Field initializers run after the LinearLayout constructor returns but before initViews, so
	 * this handler and the two listeners below already exist when initViews wires them up.
	 */
	private NetworkErrorHandler handler = new SearchGeniusHandler(this);
	/**
	 * Static, so one limit is shared by every instance; the code here only reads it, through
	 * getHistoryLimit.
	 */
	private static int historyLimit = 20;
	
	private OnClickListener clearClickListener = new SearchGeniusClearListener(this);
	
	
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性
	 */
	public SearchGeniusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	
	/**
	 * 初始化页面信息
	 */
	private void initViews(){
		// Inflating into this view must come first, since every findViewById below searches the
		// inflated children.
		inflate(getContext(), R.layout.bonds_searchgenius, this);
		
		// 搜索键盘
		keyboard = new NumericKeyboard( getContext());
		
		clearButton = findViewById(R.id.search_clear);
		clearButton.setOnClickListener(clearClickListener);
		
		searchInput = (EditText) findViewById(R.id.search_content);
	    keyboard.bindTouch( searchInput);
		searchInput.addTextChangedListener(textWatcher);
		
		listView = (ListView) findViewById(R.id.search_list);
		
		 resultAdapter = new StockSearchAdapter( getContext());
		
		historyTitle = (TextView) findViewById(R.id.history_title);
		// A visible title goes with the history adapter set below; switchAdapter hides it whenever
		// the result adapter takes over and shows it again when history returns.
		historyTitle.setVisibility(View.VISIBLE);
		
		historyAdapter = new SearchGeniusAdapter( getContext());
		// 默认显示历史列表
		listView.setAdapter( historyAdapter);
		
		keyboard.attachTo( searchInput);
	}
	
	/**
	 * 获得历史信息
	 */
	public void loadHistory(){
		// Any type other than 4 or 128 leaves content empty; new JSONArray on an empty string
		// throws JSONException, so the catch keeps the fresh empty array and the history list is
		// cleared. Stored text that is not a JSON array ends the same way.
		String content = "";
		switch( searchType){
		case 4:
			content = HybridApplication.getInstance( getContext()).getCore()
					.readConfig( "native_rencent");
			break;
		case 128:
			content = HybridApplication.getInstance( getContext()).getCore()
					.readConfig( "selfBond_rencent");
			break;
		}
		JSONArray array = new JSONArray();
		try {
			array = new JSONArray(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		historyAdapter.setData( array);
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 切换键盘布局
	 * @param type
	 */
	public void setSearchMode( int type){
		keyboard.switchLayout( type);
	}
	
	
	
	/**
	 * 设置点击事件的监听器
	 * @param listener 
	 */
	public void setClickListener( OnClickListener listener){
		resultAdapter.setAddClickListener( listener);
		
		historyAdapter.setClickListener( listener);
	}
	
	/**
	 * 设置列表监听器
	 * @param listener
	 */
	public void setOnItemClickListener( AdapterView.OnItemClickListener listener){
		if ( listView != null){
			listView.setOnItemClickListener( listener);
		}
	}
	
	/**
	 * 字母筛选
	 * @param word
	 */
    public void filter(String word) {
    	// TextUtils.isEmpty covers both null and "", so such words are ignored; otherwise the same
    	// word goes to both adapters so results and history are filtered alike.
    	if (  resultAdapter == null 
    			|| TextUtils.isEmpty( word)){
    		return;
    	}
    	
    	resultAdapter.addCode( word);
    	historyAdapter.addCode( word);
    }
	
	/**
	 * add code filter
	 * @param codes
	 */
	public void setItems(List<String> codes) {
		if (  resultAdapter == null){
			return;
		}
		
		// The same code list is handed to both adapters so either one can be shown by
		// switchAdapter without resending it.
		resultAdapter.setCodes(codes);
		historyAdapter.setCodes( codes);
	}
	
	/**
	 * add loading status.
	 * @param show
	 */
	public void setLoadingState( boolean show){
		if (  resultAdapter == null){
			return;
		}
		
		resultAdapter.setShowStatus( show);
	}
	
	
	/**
	 * 同步历史列表
	 */
	public void switchAdapter(){
		// Trace: showing results and the query has become null, the history list and its title
		// come back; still a query, the results are only redrawn. Showing history and a query has
		// appeared, the list swaps to results and hides the title; otherwise history is only
		// redrawn.
		if( listView.getAdapter() instanceof StockSearchAdapter) {
			if( resultAdapter.getStockQuery() == null) {
				listView.setAdapter( historyAdapter);
				historyTitle.setVisibility( View.VISIBLE);
			}else {
				resultAdapter.notifyDataSetChanged();
			}
		}else {
			if( resultAdapter.getStockQuery() != null) {
	            listView.setAdapter(resultAdapter);
	            historyTitle.setVisibility( View.GONE);
	        }else {
	        	historyAdapter.notifyDataSetChanged();
	        }
		}
	}

	/**
	 * 设置列表类型
	 * @param searchType
	 */
	public void setSearchType( int searchType) {
		this.searchType = searchType;
	}
	
	
	/**
	 * 设置搜索显示状态
	 * @param showName
	 */
	public void setSearching( boolean showName){
		if ( resultAdapter == null){
			return;
		}
		resultAdapter.setShowName( showName);
	}
	
	public void hideKeyboard(){
		keyboard.hide();
	}
	
	/**
	 * 刷新请求
	 */
	public void scheduleRefresh(){
		// Dropping any queued message 2 before sending a new one means rapid repeated calls leave
		// a single pending refresh instead of a backlog.
		handler.removeMessages(2);
		handler.sendEmptyMessage( 2);
	}
	
	/**
	 * 获得请求的handler
	 * @param container
	 * @return
	 */
    public static NetworkErrorHandler getHandler( SearchGeniusView container){
    	return container.handler;
    }
    
    /**
     * 获取搜索块
     * @param container
     * @return
     */
    public static EditText getSearchInput( SearchGeniusView container){
    	return container.searchInput;
    }
    
	/**
	 * 获取结果适配器
	 * @param container
	 * @return
	 */
    public static StockSearchAdapter getResultAdapter( SearchGeniusView container){
    	return container.resultAdapter;
    }
    
    /**
     * 获得清除按钮的视图
     * @param container
     * @return
     */
    public static View getClearButton( SearchGeniusView container){
    	return container.clearButton;
    }
    
    public static int getHistoryLimit(){
    	return historyLimit;
    }
    
    /**
     * 获得搜索类型
     * @param container
     * @return
     */
    public static int getSearchType( SearchGeniusView container){
    	return container.searchType;
    }

}
