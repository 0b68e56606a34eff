package listener;

/** The same listener as app.listener.ItemClickListener, under the name the screens import. */
public interface ItemClickListener extends app.listener.ItemClickListener {
}
