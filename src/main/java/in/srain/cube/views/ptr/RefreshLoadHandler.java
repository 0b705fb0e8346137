package in.srain.cube.views.ptr;

/**
 * a PtrHandler that is also told when loading more begins
 */
public interface RefreshLoadHandler extends PtrHandler {

    /**
     * Called once per load; loadMoreComplete must follow before the next.
     */
    void onLoadBegin();
}
