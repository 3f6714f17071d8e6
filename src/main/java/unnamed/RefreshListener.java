/*
 * Implementers must supply both methods; neither takes arguments or returns a value.
 */
package unnamed;

/**
 * 分页加载更多数据的监听
 */
public interface RefreshListener {
    /**
     * Both callbacks are fired by MovePageScrollListener at a list edge.
     */
    public void onRefresh();//刷新数据
    public void onLoadMore();  //加载更多
}
