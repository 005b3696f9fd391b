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
	private Vector whereClauses = null;
	private Vector fromItems = null;
	private Vector havingClauses = null;
	private SortItems sortItems = null;
	private ArrayList groupBy = null;

	SQL() {
	}

	void setColumns(Vector columns) {
		this.columns = columns;
	}

	void setWhereClauses(Vector whereClauses) {
		this.whereClauses = whereClauses;
	}

	void setHavingClauses(Vector havingClauses) {
		this.havingClauses = havingClauses;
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

	Vector getWhereClauses() {
		return whereClauses;
	}

	Vector getHavingClauses() {
		return havingClauses;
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

		// 1. the from items
		SQLTable work = resolveFromItems(catalog, this.fromItems);
		work.setTableSpace(catalog);

		// 2. the where clauses
		SortItems orderByItems = this.getSortItems();
		SortItems filterOrderByItems = new SortItems();
		Vector columns = this.getColumns();
		Vector whereClauses = this.getWhereClauses();
		Vector havingClauses = this.getHavingClauses();
		ArrayList groupBy = this.getGroupBy();

		if(columns == null){
			throw new SQLEngineException(MESSAGES[4]);
		}
		SubqueryFunc.setCatalog(columns, catalog);

		if (whereClauses != null) {
			work = work.select(whereClauses);
			work.setTableSpace(catalog);
		}
		if (havingClauses != null && groupBy == null) {
			Boolean filtered = work.aggregate(havingClauses);
			if(filtered == null){
				return new SQLTable(work.getTableColumns());
			}
			else if(filtered == false){
				return new SQLTable(work.getTableColumns());	
			}
		}

		// 3. order by: one part sorts the intermediate result, the rest the final result.
		if (orderByItems != null && !orderByItems.sortsResultOnly()) {
			filterOrderByItems = work.getTableColumns().intersect(orderByItems); // the sort the intermediate result can use.
			if (filterOrderByItems.size() > 0) {
				work = (SQLTable) work.clone();
				work.setTableSpace(catalog);
				work.sort(filterOrderByItems);
			}
		}

		SQLTable result;
		// 4. group by
		if (groupBy != null) {
			GroupBy group = work.createIndex(groupBy);
			// 5. having
			if (havingClauses != null) {
				group.applyHaving(havingClauses);
			}
			result = group.buildResult(columns);
		} else {
			result = work.groupBy(columns);
		}

		// 6. distinct
		if (this.isDistinct()) {
			result = result.distinct();
		}

		// 7. order by
		if (orderByItems != null) {
			if (!orderByItems.sortsResultOnly()) {
				// the rest is sorted in the result.
				SortItems leftSortItems = orderByItems.subtract(filterOrderByItems);
				if (leftSortItems.size() > 0) {
					result.sort(leftSortItems);
				}
			} else {
				result.sort(orderByItems);
			}
		}
		
		// 8. the table names of the fromItems
		applyTableConditions(catalog, this.fromItems);
		
		// 9. the processed row count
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
		if (whereClauses != null) {
			for (int i = 0; i < whereClauses.size(); i++) {
				Vector functions = ((Clause)whereClauses.get(i)).collectFuncs(14);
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
