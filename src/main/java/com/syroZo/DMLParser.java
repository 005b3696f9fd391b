package com.syroZo;

import java.lang.reflect.InvocationTargetException;
import java.sql.JDBCType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one SQL statement into a query (SQL) or an update (DML). Names are
 * read in upper case; a parameter :name takes its value from the parameters.
 */
class DMLParser {

  // a string, a parameter, a number, a name or an operator
  private static final Pattern TOKEN = Pattern.compile("\\s*(?:'((?:[^']|'')*)'|:(\\w+)"
   + "|(\\d+(?:\\.\\d*)?(?:[eE][-+]?\\d+)?)|([A-Za-z_][\\w$#]*)|(<=|>=|<>|!=|[-+*/(),.;=<>]))");

  // the comparison operators, at their Value code
  private static final String[] COMPARISONS = { "=", "<>", "<", "<=", ">", ">=" };

  // words that end an expression or a table, so they are no alias
  private static final String RESERVED = " FROM WHERE GROUP HAVING ORDER UNION JOIN INNER LEFT RIGHT"
   + " FULL OUTER ON AND OR NOT AS SET VALUES SELECT BY ASC DESC IN LIKE IS NULL ";

  private String text;
  private Hashtable params;
  private ArrayList tokens = new ArrayList();
  private StringBuffer kinds = new StringBuffer(); // s, p, n, i or o a token
  private int pos = 0;

  private int statementType = -1;
  private SQL sql = null;
  private DML dml = null;

  DMLParser(String text) {
    this(text, null);
  }

  DMLParser(String text, Hashtable params) {
    this.text = text;
    this.params = params;
  }

  void run() throws Exception {
    tokenize();
    if (at("SELECT")) {
      sql = parseQuery();
      statementType = 0;
    }
    else {
      dml = parseDML();
      statementType = 1;
    }
    accept(";");
    if (pos < tokens.size())
      throw error();
  }

  // 0 for a query, 1 for an update
  int getStatementType() {
    return statementType;
  }

  SQL getSQL() {
    return sql;
  }

  DML getDML() {
    return dml;
  }

  private void tokenize() throws SQLEngineException {
    String statement = text.trim();
    Matcher m = TOKEN.matcher(statement);
    for (int at = 0; at < statement.length(); at = m.end()) {
      if (!m.region(at, statement.length()).lookingAt())
        throw new SQLEngineException("Syntax error at: " + statement.substring(at));
      for (int g = 1; g <= 5; g++)
        if (m.group(g) != null) {
          kinds.append("spnio".charAt(g - 1));
          tokens.add(g == 1 ? m.group(g).replace("''", "'") : g > 3 ? m.group(g).toUpperCase() : m.group(g));
        }
    }
  }

  private String token(int ahead) {
    return pos + ahead < tokens.size() ? (String) tokens.get(pos + ahead) : "";
  }

  private char kind() {
    return pos < kinds.length() ? kinds.charAt(pos) : ' ';
  }

  // whether the next token is the name or operator word
  private boolean at(String word) {
    return (kind() == 'i' || kind() == 'o') && token(0).equals(word);
  }

  private boolean accept(String word) {
    if (!at(word))
      return false;
    pos++;
    return true;
  }

  private void expect(String word) throws SQLEngineException {
    if (!accept(word))
      throw error();
  }

  private SQLEngineException error() {
    return new SQLEngineException("Syntax error near: " + (pos < tokens.size() ? token(0) : "end of statement"));
  }

  // the next token, which must be of the kind
  private String next(char kind) throws SQLEngineException {
    if (kind() != kind)
      throw error();
    return (String) tokens.get(pos++);
  }

  private String name() throws SQLEngineException {
    return next('i');
  }

  // [AS] alias, or null
  private String alias() throws SQLEngineException {
    if (accept("AS"))
      return name();
    return kind() == 'i' && RESERVED.indexOf(" " + token(0) + " ") < 0 ? name() : null;
  }

  // C or T.C
  private Column parseColumn() throws SQLEngineException {
    String first = name();
    if (!accept("."))
      return new Column(first);
    Column column = new Column(name());
    column.setTableName(first);
    return column;
  }

  // (column, ...)
  private Columns parseColumns() throws SQLEngineException {
    Columns columns = new Columns();
    expect("(");
    do
      columns.add(parseColumn());
    while (accept(","));
    expect(")");
    return columns;
  }

  // expression, ... ) after its opening parenthesis
  private Vector parseList() throws Exception {
    Vector list = new Vector();
    do
      list.add(parseExpression());
    while (accept(","));
    expect(")");
    return list;
  }

  private static Vector clauses(Clause clause) {
    Vector v = new Vector();
    v.add(clause);
    return v;
  }

  private Vector parseWhere() throws Exception {
    return accept("WHERE") ? clauses(parseCondition(true)) : null;
  }

  // select [UNION [ALL] select ...] [ORDER BY item [ASC|DESC], ...]
  private SQL parseQuery() throws Exception {
    SQL query = parseSelect();
    while (accept("UNION")) {
      int operation = accept("ALL") ? CombinedSQL.UNION_ALL : CombinedSQL.UNION;
      query = new CombinedSQL(query, parseSelect(), operation);
    }
    if (accept("ORDER")) {
      expect("BY");
      SortItems items = new SortItems();
      do {
        SortItem item = kind() == 'n' ? new SortItem(Integer.parseInt(next('n'))) : new SortItem(parseColumn());
        if (!accept("ASC"))
          item.ascending = !accept("DESC");
        items.add(item);
      } while (accept(","));
      if (query instanceof CombinedSQL)
        query = new OrderedSQL(query, items);
      else
        query.setSortItems(items);
    }
    return query;
  }

  private SQL parseSelect() throws Exception {
    expect("SELECT");
    SQL query = new SQL();
    query.setDistinct(accept("DISTINCT"));
    Vector columns = new Vector();
    do {
      if (accept("*")) {
        columns.add(new ColumnExpression());
        continue;
      }
      SQLFunction f = parseExpression();
      String alias = alias();
      if (alias != null)
        f.setAlias(alias);
      columns.add(f);
    } while (accept(","));
    query.setColumns(columns);
    expect("FROM");
    Vector fromItems = new Vector();
    fromItems.add(parseFromItem());
    for (int joinType; (joinType = parseJoinType()) != -1;) {
      JoinSpec join = joinType == -2 ? new JoinSpec() : new JoinSpec(joinType);
      FromItem item = parseFromItem();
      if (joinType != -2) {
        expect("ON");
        do {
          Column left = parseColumn();
          expect("=");
          join.add(left, parseColumn());
        } while (accept("AND"));
      }
      item.setTableRef(join);
      fromItems.add(item);
    }
    query.setFromItems(fromItems);
    query.setWhereClauses(parseWhere());
    if (accept("GROUP")) {
      expect("BY");
      ArrayList groupBy = new ArrayList();
      do
        groupBy.add(parseColumn());
      while (accept(","));
      query.setGroupBy(groupBy);
    }
    if (accept("HAVING"))
      query.setHavingClauses(clauses(parseCondition(true)));
    return query;
  }

  // the JoinSpec type of the next join, -2 for a comma, -1 when none follows
  private int parseJoinType() throws SQLEngineException {
    if (accept(","))
      return -2;
    int type = accept("LEFT") ? JoinSpec.LEFT_OUTER_JOIN : accept("RIGHT") ? JoinSpec.RIGHT_OUTER_JOIN
     : accept("FULL") ? JoinSpec.FULL_OUTER_JOIN : -1;
    if (type != -1)
      accept("OUTER");
    else if (accept("INNER"))
      type = JoinSpec.INNER_JOIN;
    if (type != -1)
      expect("JOIN");
    else if (accept("JOIN"))
      type = JoinSpec.INNER_JOIN;
    return type;
  }

  // table [alias], (query) [alias] or index(values) [alias]
  private FromItem parseFromItem() throws Exception {
    if (accept("(")) {
      SQL subquery = parseQuery();
      expect(")");
      return new FromItem(new SubqueryFunc(subquery), alias());
    }
    String name = name();
    if (accept("(")) {
      Vector values = parseList();
      return new FromItem(name, values, alias());
    }
    return new FromItem(name, alias());
  }

  // OR of ANDs (or true), or AND of NOTs
  private Clause parseCondition(boolean or) throws Exception {
    Clause left = or ? parseCondition(false) : parseNot();
    while (accept(or ? "OR" : "AND")) {
      LogicalPredicate logical = new LogicalPredicate(left);
      logical.setRight(or ? parseCondition(false) : parseNot(), or ? -1 : -2);
      left = logical;
    }
    return left;
  }

  private Clause parseNot() throws Exception {
    if (accept("NOT"))
      return new NotPredicate(parseNot());
    if (at("(") && !token(1).equals("SELECT")) {
      // a condition in parentheses, else an expression in them
      int start = pos++;
      try {
        Clause clause = parseCondition(true);
        expect(")");
        return clause;
      }
      catch (Exception e) {
        pos = start;
      }
    }
    SQLFunction operand = parseExpression();
    int op = kind() == 'o' ? Arrays.asList(COMPARISONS).indexOf(at("!=") ? "<>" : token(0)) : -1;
    if (op != -1) {
      pos++;
      return new ComparisonPredicate(operand, parseExpression(), op);
    }
    boolean plain = !accept("NOT");
    if (accept("IN")) {
      expect("(");
      return new InPredicate(operand, parseList(), plain);
    }
    if (accept("LIKE"))
      return new LikePredicate(operand, next('s'), plain);
    if (plain && accept("IS")) {
      boolean isNull = !accept("NOT");
      expect("NULL");
      return new IsNullPredicate(operand, isNull);
    }
    throw error();
  }

  private SQLFunction parseExpression() throws Exception {
    return parseArithmetic(true);
  }

  // terms joined by + and - (additive), or factors joined by * and /, from the left
  private SQLFunction parseArithmetic(boolean additive) throws Exception {
    SQLFunction left = additive ? parseArithmetic(false) : parseFactor();
    while (at(additive ? "+" : "*") || at(additive ? "-" : "/")) {
      int op = SQLFunction.OP_ADD + "+-*/".indexOf(next('o'));
      SQLFunction right = additive ? parseArithmetic(false) : parseFactor();
      if (left.right != null)
        left = new NestedExpression(left);
      left.addOutsideFunc(op, right);
    }
    return left;
  }

  private SQLFunction parseFactor() throws Exception {
    if (kind() == 's')
      return new ConstantFunction(new Value(next('s')));
    if (kind() == 'n' || at("-") && pos + 1 < kinds.length() && kinds.charAt(pos + 1) == 'n')
      return new ConstantFunction(new Value(number((accept("-") ? "-" : "") + next('n'))));
    if (kind() == 'p') {
      String key = next('p');
      if (params == null || !params.containsKey(key))
        throw new SQLEngineException("No value for parameter :" + key);
      return new ConstantFunction(new Value(params.get(key)));
    }
    if (accept("NULL"))
      return new ConstantFunction(new Value((Object) null));
    if (accept("(")) {
      SQLFunction f = at("SELECT") ? new SubqueryFunc(parseQuery()) : parseExpression();
      expect(")");
      return f;
    }
    String name = name();
    if (!accept("(")) {
      pos--;
      return new ColumnRef(parseColumn());
    }
    // a registered function, made with one SQLFunction an argument
    Vector args = parseList();
    Class[] types = new Class[args.size()];
    Arrays.fill(types, SQLFunction.class);
    try {
      return (SQLFunction) Catalog.getFunctionClass(name).getConstructor(types).newInstance(args.toArray());
    }
    catch (InvocationTargetException e) {
      throw (Exception) e.getCause();
    }
  }

  // an Integer, a Long or a Double
  private static Object number(String text) {
    if (!text.matches("-?\\d+"))
      return Double.valueOf(text);
    long l = Long.parseLong(text);
    return l == (int) l ? (Object) Integer.valueOf((int) l) : Long.valueOf(l);
  }

  private DML parseDML() throws Exception {
    if (accept("INSERT")) {
      expect("INTO");
      String table = name();
      Columns columns = at("(") ? parseColumns() : null;
      if (at("SELECT"))
        return new InsertQueryDML(columns, parseQuery(), table);
      expect("VALUES");
      expect("(");
      return new InsertDML(columns, parseList(), table);
    }
    if (accept("UPDATE")) {
      String table = name();
      expect("SET");
      Vector bindings = new Vector();
      do {
        Column column = parseColumn();
        expect("=");
        bindings.add(new ColumnBinding(column, parseExpression()));
      } while (accept(","));
      return new UpdateDML(table, bindings, parseWhere());
    }
    if (accept("DELETE")) {
      expect("FROM");
      return new DeleteDML(name(), parseWhere());
    }
    if (accept("CREATE")) {
      if (accept("INDEX")) {
        String index = name();
        expect("ON");
        return new CreateIndexDML(index, name(), parseColumns());
      }
      expect("TABLE");
      String table = name();
      if (accept("AS"))
        return new CreateTableAsStatement(table, parseQuery());
      Columns columns = new Columns();
      expect("(");
      do
        columns.add(parseColumnDefinition());
      while (accept(","));
      expect(")");
      return new CreateTableDML(table, columns);
    }
    expect("DROP");
    if (accept("INDEX"))
      return new DropIndexDML(name());
    expect("TABLE");
    return new DropTableDML(name());
  }

  // name type [(length [, decimals])]; the type is a java.sql.Types name or INT
  private Column parseColumnDefinition() throws SQLEngineException {
    Column column = new Column(name());
    String type = name();
    try {
      column.setKind(Column.getKindFromSQLType(JDBCType.valueOf(type.equals("INT") ? "INTEGER" : type).getVendorTypeNumber().intValue()));
    }
    catch (IllegalArgumentException e) {
      throw new SQLEngineException("Unknown type: " + type);
    }
    if (accept("(")) {
      column.setLength(Integer.parseInt(next('n')));
      if (accept(","))
        column.setDecimalCount(Integer.parseInt(next('n')));
      expect(")");
    }
    return column;
  }
}
