package giant.view.pulllistview;

/** Pull-to-refresh and load-more callbacks of an XListView. */
public interface XListViewListener extends XListView.IXListViewListener {
}
