/*
 * Builds SQL strings for a single table: a select with optional conditions and ordering, and an
 * insert that uses placeholders.
 */
package xhc.phone.ehome.talk.business;

import java.util.Map;

/**
 * 
 * BaseBusiness :业务层基类
 * 用于生成常用的SQL语句
 */
public class BaseBusiness {
		
	//生成查询语句
	public static String createSingleTableSQL(Map<String, String[]> conditions, String tableName) throws Exception {
		// Starting with "where 1=1" lets each condition be added as " and X" without treating the
		// first one differently. For example, where {"a=1","b=2"} and order {"id desc"} on table t
		// give "select * from t where 1=1 and a=1 and b=2 order by id desc". Conditions are
		// inserted as given, only the first order entry is used, and null conditions give "select
		// * from t where 1=1".
		StringBuilder sBuilder = new StringBuilder("select * from");
		sBuilder.append(" ");
		sBuilder.append(tableName);
		sBuilder.append(" ");
		sBuilder.append("where 1=1");
		if(conditions != null){
			String[] q = conditions.get("where");
			if(q != null && q.length > 0){
				for (int i = 0; i < q.length; i++) {
					sBuilder.append(" ");
					sBuilder.append("and");
					sBuilder.append(" ");
					sBuilder.append(q[i]);
				}
			}
			q = conditions.get("order");
			if(q != null && q.length > 0){
				sBuilder.append(" ");
				sBuilder.append("order by");
				sBuilder.append(" ");
				sBuilder.append(q[0]);
			}
		}
		return sBuilder.toString();
	}
	
	//生成插入语句
	public static String insertTableSQLs(String[] clumName, String tableName) throws Exception {
		// A null column list returns null. Otherwise {"a","b"} on table t gives "insert into  t
		// (a,b)values (?,?);", so bind arguments must follow the column order.
		if (clumName == null) {
			return null;
		} else {
			StringBuilder sBuilder = new StringBuilder("insert into ");
			sBuilder.append(" ");
			sBuilder.append(tableName);
			sBuilder.append(" ");
			sBuilder.append("(");
			int condition = clumName.length;
			if (clumName != null) {
				int i = 0;
				for (; i < condition; i++) {
					sBuilder.append(clumName[i]);
					if (i != condition - 1) {
						sBuilder.append(",");
					}
				}
			}
			sBuilder.append(")");
			sBuilder.append("values (");
			if (clumName != null) {
				for (int i = 0; i < clumName.length; i++) {
					sBuilder.append("?");
					if (i != condition - 1) {
						sBuilder.append(",");
					}
				}
			}
			sBuilder.append(");");
			return sBuilder.toString();
		}
	}
}
