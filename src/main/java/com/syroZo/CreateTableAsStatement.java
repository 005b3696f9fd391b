package com.syroZo;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs a CREATE TABLE ... AS statement: creates a new table from the result of another query.
 */
class CreateTableAsStatement extends DML {
	private String tableName = null;
	private SQL query = null;

	CreateTableAsStatement(String tableName, SQL query) {
		this.query = query;
		this.tableName = tableName;
	}

	// runs the statement
	void execute(Catalog cat) throws Exception {
		SQLTable queryResult = cat.executeQuery(query);		// the query's result

		Columns queryResultColumns = queryResult.getTableColumns();
		SQLTable target = new SQLTable(queryResultColumns);
		target.insertAll(queryResultColumns, queryResult);
		cat.registerTable(target, tableName);	// adds the new table to the catalog
		cat.setRowProcessedCount(0);
	}

	public String getPrimaryTableName() {
		return tableName;
	}

	public Set getUsedTableNames() {
		HashSet t = new HashSet();
		t.add(this.getPrimaryTableName());
		return t;
	}
}
