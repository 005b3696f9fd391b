package com.syroZo;

import java.util.HashSet;
import java.util.Set;

/**
 * 执行CreateTable语句的利用其他查询结果集创建一个新表的过程。
 */
class CreateTableAsStatement extends DML {
	private String tableName = null;
	private SQL query = null;

	CreateTableAsStatement(String tableName, SQL query) {
		this.query = query;
		this.tableName = tableName;
	}

	// 执行SQL语句
	void execute(Catalog cat) throws Exception {
		SQLTable queryResult = cat.executeQuery(query);		//获取查询结果集

		Columns queryResultColumns = queryResult.getTableColumns();
		SQLTable target = new SQLTable(queryResultColumns);
		target.insertAll(queryResultColumns, queryResult);
		cat.registerTable(target, tableName);	// 将新表添加到目录中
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
