/*
 * Collects a query's filter and ordering. The where clause and its arguments are held by an inner
 * WhereBuilder made for the same class, and the order terms build up in one string. Every mutator
 * returns this, so calls chain.
 */
package org.lorsanex.footstone.db.assit;

/**
 * 查询条件：where 和排序
 */
public class QueryBuilder<T> {

    private final WhereBuilder<T> whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> queryClass) {
        whereBuilder = new WhereBuilder<>(queryClass);
    }

    public static <T> QueryBuilder<T> create(Class<T> queryClass) {
        return new QueryBuilder<>(queryClass);
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        whereBuilder.where(where, whereArgs);
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column, " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column, " DESC");
    }

    /**
     * Terms are joined in call order: appendOrderAscBy("age") followed by
     * appendOrderDescBy("name") gives "age ASC, name DESC". The column is appended as given,
     * without quoting.
     */
    private QueryBuilder<T> appendOrder(String column, String direction) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(direction);
        return this;
    }

    public Class<T> getQueryClass() {
        return whereBuilder.getTableClass();
    }

    public WhereBuilder<T> getWhereBuilder() {
        return whereBuilder;
    }

    public String getOrderBy() {
        // Returns null rather than an empty string when no order was added, which Android's query
        // methods read as no ORDER BY.
        return orderBy.length() == 0 ? null : orderBy.toString();
    }
}
