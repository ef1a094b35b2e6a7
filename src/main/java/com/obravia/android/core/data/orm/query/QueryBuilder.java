package com.obravia.android.core.data.orm.query;

import com.obravia.android.core.data.orm.util.OrderBy;
import com.obravia.android.core.data.orm.util.filter.IFilter;

/**
 * Describes a query on one repository's table; BaseRepository.query runs it. Without a filter a
 * query covers every row. A new builder is a SELECT.
 */
public class QueryBuilder {

    public enum QueryType {
        SELECT,
        UPDATE,
        DELETE
    }

    private IFilter mWhereFilter;
    private int mLimit = -1;
    private OrderBy[] mOrderBys;
    private UpdateValue[] mUpdateValues;
    private QueryType mQueryType = QueryType.SELECT;

    public QueryBuilder setWhereFilter(IFilter whereFilter) {
        this.mWhereFilter = whereFilter;
        return this;
    }

    /**
     * @param limit the most rows a SELECT returns; negative for no limit
     */
    public QueryBuilder setLimit(int limit) {
        this.mLimit = limit;
        return this;
    }

    public QueryBuilder setOrderBys(OrderBy[] orderBys) {
        this.mOrderBys = orderBys;
        return this;
    }

    public QueryBuilder setUpdateValues(UpdateValue[] updateValues) {
        this.mUpdateValues = updateValues;
        return this;
    }

    public QueryBuilder setQueryType(QueryType queryType) {
        this.mQueryType = queryType;
        return this;
    }

    public IFilter getWhereFilter() {
        return mWhereFilter;
    }

    public int getLimit() {
        return mLimit;
    }

    public OrderBy[] getOrderBys() {
        return mOrderBys;
    }

    public UpdateValue[] getUpdateValues() {
        return mUpdateValues;
    }

    public QueryType getQueryType() {
        return mQueryType;
    }
}
