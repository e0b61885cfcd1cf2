// Stand-in for recyclerview-binder (jp.satorufujiwara.binder), written from this app's calls.
package jp.satorufujiwara.binder;

/**
 * The kind of row a RecyclerBinder makes; a host adapter can use viewType() as the item view type.
 */
public interface ViewType {

    int viewType();
}
