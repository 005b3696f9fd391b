package com.syroZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class SQL {
	private static final String[] MESSAGES = { "", "", "", "", "", "" };

	private boolean distinct = false;
	private String tableName = null;
	private Vector columns = null;
	private Vector selectItems = null;
	private Vector fromItems = null;
	private Vector whereFilters = null;
	private SortItems sortItems = null;
	private ArrayList groupBy = null;

	SQL() {
	}

	void setColumns(Vector columns) {
		this.columns = columns;
	}

	void setSelectItems(Vector selectItems) {
		this.selectItems = selectItems;
	}

	void setWhereFilters(Vector whereFilters) {
		this.whereFilters = whereFilters;
	}

	void setSortItems(SortItems sortItems) {
		this.sortItems = sortItems;
	}

	void setGroupBy(ArrayList groupBy) {
		this.groupBy = groupBy;
	}
	
	void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
	
	Vector getColumns() {
		return columns;
	}

	Vector getSelectItems() {
		return selectItems;
	}

	Vector getWhereFilters() {
		return whereFilters;
	}

	SortItems getSortItems() {
		return sortItems;
	}

	ArrayList getGroupBy() {
		return groupBy;
	}
	
	boolean isDistinct() {
		return distinct;
	}

	void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	SQLTable execute(final Catalog catalog) throws Exception {
		if (this.fromItems == null || this.fromItems.size() == 0)
			throw new Exception(MESSAGES[5]);

		// 1. 处理from items
		SQLTable work = resolveFromItems(catalog, this.fromItems);
		work.setTableSpace(catalog);

		// 2. 处理select子句
		SortItems orderByItems = this.getSortItems();
		SortItems filterOrderByItems = new SortItems();
		Vector columns = this.getColumns();
		Vector selectItems = this.getSelectItems();
		Vector whereFilters = this.getWhereFilters();
		ArrayList groupBy = this.getGroupBy();

		if(columns == null){
			throw new SQLEngineException(MESSAGES[4]);
		}
		SubqueryFunc.setCatalog(columns, catalog);

		if (selectItems != null) {
			work = work.select(selectItems);
			work.setTableSpace(catalog);
		}
		if (whereFilters != null && groupBy == null) {
			Boolean filtered = work.aggregate(whereFilters);
			if(filtered == null){
				return new SQLTable(work.getTableColumns());
			}
			else if(filtered == false){
				return new SQLTable(work.getTableColumns());	
			}
		}

		// 3. 处理order by子句. 准备一个用于中间结果处理, 一个用于最终结果集处理.
		if (orderByItems != null && !orderByItems.sortsResultOnly()) {
			filterOrderByItems = work.getTableColumns().intersect(orderByItems); // 构造一个中间结果集可用的排序.
			if (filterOrderByItems.size() > 0) {
				work = (SQLTable) work.clone();
				work.setTableSpace(catalog);
				work.sort(filterOrderByItems);
			}
		}

		SQLTable result;
		// 4. 处理group by子句
		if (groupBy != null) {
			GroupBy group = work.createIndex(groupBy);
			// 5. 处理having子句
			if (whereFilters != null) {
				group.applyHaving(whereFilters);
			}
			result = group.buildResult(columns);
		} else {
			result = work.groupBy(columns);
		}

		// 6. 处理distinct
		if (this.isDistinct()) {
			result = result.distinct();
		}

		// 7. 处理order by子句
		if (orderByItems != null) {
			if (!orderByItems.sortsResultOnly()) {
				// 剩下的部分, 在结果集中排序.
				SortItems leftSortItems = orderByItems.subtract(filterOrderByItems);
				if (leftSortItems.size() > 0) {
					result.sort(leftSortItems);
				}
			} else {
				result.sort(orderByItems);
			}
		}
		
		// 8.处理表名 fromItems
		applyTableConditions(catalog, this.fromItems);
		
		// 9.处理proc数量
		catalog.setRowProcessedCount(-1);
		result.setTableSpace(catalog);
		
		return result;
	}
	
	private SQLTable resolveFromItems(Catalog catalog, Vector items) throws Exception{
		SQLTable current = null;
		for (int i = 0; i < items.size(); i++) {
			FromItem item = (FromItem)items.get(i);
			SQLTable work = null;
			if (item.hasSubquery()) {
				work = item.getSubquery().getSubquerySQL().execute(catalog);
				
			} else if (item.hasValues()) {
				Object[] values = SQLTable.evaluateValues(item.getValues());
				HashIndex h = catalog.getHashIndex(item.name);
				if (h == null) {
					throw new SQLEngineException(MESSAGES[1] + item.name + MESSAGES[3]);
				}
				work = h.lookup(Arrays.asList(values));
			} else {
				work = catalog.getTable(item.name);
			}
			if (work == null) {
				throw new SQLEngineException(MESSAGES[2] + item.name + MESSAGES[0]);
			}
			if (item.alias != null) {
				item.setOutputName(work.getTableName());
				work = work.cloneTableByColumns();
				work.setTableName(item.alias);
			}
			if (item.tableRef != null) {
				item.tableRef.checkForUnknownNames(current, work);
				item.tableRef.checkForAmbiguousNames(current, work);
				current = current.joinWithType(work, item.tableRef.getOwnedCols(current), item.tableRef.getOwnedCols(work), item.tableRef.getJoinType());
			} else {
				current = work;
			}
		}
		
		return current;
	}
	
	private void applyTableConditions(Catalog catalog, Vector items){
		for (int i = 0; i < items.size(); i++) {
			FromItem item = (FromItem)items.get(i);
			if (item.hasSubquery()) {
				continue;
			}
			SQLTable table = catalog.getTable(item.name);
			if (table != null && item.outputName != null) {
				table.setTableName(item.outputName);
			}
		}
	}
	
	private Set collectSubqueryTableNames(){
		HashSet result = new HashSet();
		if (selectItems != null) {
			for (int i = 0; i < selectItems.size(); i++) {
				Vector functions = ((Clause)selectItems.get(i)).collectFuncs(14);
				for (int j = 0; j < functions.size(); j++) {
					SubqueryFunc sub = (SubqueryFunc)functions.get(j);
					result.addAll(sub.getSubquerySQL().getUsedTableNames());
				}
			}
		}
		return result;
	}
	
	public Set getUsedTableNames(){
		HashSet result = new HashSet();
		for (int i = 0; i < this.fromItems.size(); i++) {
			FromItem item = (FromItem)fromItems.get(i);
			if (item.isPlain()) {
				result.add(item.name);
			} else if(item.hasSubquery()){
				Vector funcs = item.getSubquery().collectFuncs(14);
				for (int j = 0 ; j < funcs.size() ; j++) {
					SubqueryFunc f = (SubqueryFunc)funcs.get(j);
					result.addAll(f.getSubquerySQL().getUsedTableNames());
				}
			}
		}
		result.addAll(collectSubqueryTableNames());
		return result;
	}
	
	void setFromItems(Vector fromItems) {
		this.fromItems = fromItems;
	}
	
	Vector getFromItems(){
		return this.fromItems;
	}
}
