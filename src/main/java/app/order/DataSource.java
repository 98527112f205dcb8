package app.order;

/** What an order list's adapter is handed as its host. */
public interface DataSource {
}
