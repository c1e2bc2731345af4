/*
 * Builds boolean targeting rules from JSON nodes and evaluates them against the current device.
 * create reads the term, the operator and optional semicolon-separated params, then lets the term
 * parse the right value, or child rules for combine nodes. evaluate takes the live value from the
 * term, falling back to left and then to a caller-supplied map, and passes it with right to
 * TermOpr.eval. TermOpr.eval picks a comparison by operator id range and operand types. Combine
 * rules hold child rules in left and right, so and/or/not recurse through evaluate with the same
 * map.
 */
package com.tencent.ads.strategy;

import com.tencent.tads.main.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略规则
 *
 */
public class AdStrategyRule {

	// 左值
	private Object left;
	// 比较操作符
	private TermOpr opr;
	// 右值，类型定义是Object，目的是为了兼容多种类型
	private Object right;
	// 左值取值时需要的参数列表
	private ArrayList<String> params = new ArrayList<String>();
	// 策略规则的变量声明
	private AdStrategyTerm term;
	
	public void setTerm(AdStrategyTerm t) {
		term = t;
	}
	
	public AdStrategyTerm getTerm() {
		return term;
	}
	
	public void setOpr(TermOpr o) {
		opr = o;
	}

	public TermOpr getOpr() {
		return opr;
	}

	public void setLeft(Object l) {
		left = l;
	}
	
	public Object getLeft() {
		return left;
	}
	
	public void setRight(Object r) {
		right = r;
	}

	public Object getRight() {
		return right;
	}

	/**
	 * 策略计算
	 */
	public boolean evaluate() {
		// Passes no map, so any rule whose term and left both give null hits a
		// NullPointerException on values.get, which is caught below and yields false.
		return evaluate(null);
	}

	/**
	 * 策略计算
	 */
	public boolean evaluate(HashMap<AdStrategyTerm, Object> values) {
		boolean result = false;
		try {
			// params are only read by terms such as loadTime, currentTime and playinfo; other
			// terms ignore them.
			Object qual = term.getQualification(params);
			if(qual == null) {
				qual = left;
			}

			// 无法直接取值的变量（如adtype）从传入的值表中获取
			if(qual == null) {
				// adtype and userSig return null from getQualification, so their value must come
				// from this map, keyed by term.
				qual = values.get(term);
			}

			// A null opr or a thrown comparison ends up in the catch, so any failure while
			// evaluating a rule counts as false.
			result = opr.eval(qual, right,values);

			// Logging is skipped when either operand is null, which also avoids calling toString
			// on null.
			if (qual != null && right != null) {
				SLog.i(getClass().getName(), "strategy evaluate rule[" + toString() + "]");
				SLog.i(getClass().getName(), "strategy evaluate process[" + qual.toString() + opr.getName() + right.toString() + "][result:" + result + "]");
			}

		} catch (Exception e) {
			SLog.e(getClass().getName(), e);
		}
		return result;
	}
	
	/**
	 * 输出当前规则
	 */
	@Override
	public String toString() {		
		// Leaf rules print as term, params, operator, right, e.g. cpuCore>4 or loadTime([100])==3;
		// combine rules print left, operator, right, e.g. cpuCore>4&&apiLevel>=14.
		StringBuffer b = new StringBuffer();
		if (term != AdStrategyTerm.combine) {
			b.append(term.name());
			if (params.size() > 0) {
				b.append("(");
				b.append(params);
				b.append(")");
			}
			b.append(opr.getName());
		}

		if(left != null) {
			b.append(left);
		}
		
		if (term == AdStrategyTerm.combine) {
			b.append(opr.getName());
		}
		b.append(right);
		
		return b.toString();
	}
	
	/**
	 * 根据规则节点生成规则
	 */
	public static AdStrategyRule create(JSONObject jso) {
		AdStrategyRule rule = null;
		try {
			rule = new AdStrategyRule();
			// Only JSONException (missing term or opr) turns into a null rule; an unknown enum
			// name or a NumberFormatException from updateRules propagates to the caller.
			rule.term = AdStrategyTerm.valueOf(jso.getString("term"));
			rule.opr = TermOpr.valueOf(jso.getString("opr"));
			if (jso.has("params")) {
				// For example, "3;1" becomes params ["3", "1"].
				String[] paras = jso.getString("params").split(";");
				for (int i = 0; i < paras.length; i++) {
					rule.params.add(paras[i]);
				}
			}
			// Must run after opr is set, because updateRules decides between a list and a single
			// right value from the operator.
			rule.term.updateRules(rule, jso);
		} catch (JSONException e) {
			rule = null;
		}
		return rule;
	}

	/**
	 * 操作符定义
	 *
	 */
	public enum TermOpr {
		 /**
		  * Ids are grouped by hundreds: 1xx numeric ordering, 2xx equality for numbers and
		  * strings, 3xx string-only, 4xx logic on child rules, 5xx set membership; eval relies on
		  * these ranges.
		  */
		 greater(101, ">"),// 大于，number
		 noless(102, ">="),// 不小于
		 less(103, "<"),// 小于
		 nogreater(104, "<="), // 不大于
		 equal(201, "=="),// 等于
		 notequal(202, "!="), // 不等于
		 equalignore(301, "~="),// 大小写忽略的等于
		 match(302, "~"),// 正则匹配，类似like操作
		 and(401, "&&"),// and操作
		 or(402, "||"),// or操作
		 not(403, "!"),// not操作

		 //集合操作符
		 in(501, "<in>"),//包含在集合中
		 out(502, "<out>");//不包含

		private int id;

		private String name;

		private TermOpr(int i, String n) {
			id = i;
			name = n;
		}

		public String getName() {
			return name;
		}

		public boolean isSetOpr() {
			// True only for in and out; updateRules then parses right as a list.
			return (id > 500 && id < 599);
		}

		private boolean eval(Object left, Object right,HashMap<AdStrategyTerm, Object> values) {
			boolean result = false;
			// The ranges overlap on purpose: equal and notequal (2xx) work on both Long and String
			// pairs, while mismatched types, such as a Long left with a String right, fall through
			// to false.
			if (id > 100 && id < 299 && left instanceof Long && right instanceof Long) {
				result = evaluate(((Long) left).longValue(), ((Long) right).longValue());
			} else if (id > 200 && id < 399 && left instanceof String && right instanceof String) {
				result = evaluate(((String) left), ((String) right));
			} else if (id > 400 && id < 499 && left instanceof AdStrategyRule && right instanceof AdStrategyRule) {
				result = evaluate(((AdStrategyRule) left), ((AdStrategyRule) right),values);
			} else if(id > 500 && id < 599 && right instanceof ArrayList) {
				if(left instanceof Long) {
					result = evaluate(((Long) left).longValue(),(ArrayList)right);
				}else if(left instanceof String) {
					result = evaluate(((String) left), (ArrayList)right);
				}
			}

			return result;
		}

		/**
		 * Operators outside the numeric group reach no case and give false.
		 */
		public boolean evaluate(long left, long right) {
			boolean result = false;
			switch (TermOpr.this) {
			case greater:
				result = left > right ? true : false;
				break;
			case noless:
				result = left >= right ? true : false;
				break;
			case less:
				result = left < right ? true : false;
				break;
			case nogreater:
				result = left <= right ? true : false;
				break;
			case equal:
				result = left == right ? true : false;
				break;
			case notequal:
				result = left != right ? true : false;
				break;
			}
			return result;
		}
		
		public boolean evaluate(String left, String right) {
			boolean result = false;
			switch (TermOpr.this) {
			case equal:
				result = left.equals(right);
				break;
			case notequal:
				result = left.equals(right) ? false : true;
				break;
			case equalignore:
				result = left.equalsIgnoreCase(right);
				break;
			case match:
				// The right operand, which is the configured regex, is compiled as the pattern and
				// searched for in left, the device value.
				result = Pattern.compile(right).matcher(left).find();
				break;
			}
			return result;
		}
		
		public boolean evaluate(AdStrategyRule left, AdStrategyRule right, HashMap<AdStrategyTerm, Object> values) {
			boolean result = false;
			switch (TermOpr.this) {
			case and:
				// Short-circuits, so right is not evaluated when left is false under and, or true
				// under or.
				result = left.evaluate(values) && right.evaluate(values);
				break;
			case or:
				result = left.evaluate(values) || right.evaluate(values);
				break;
			case not:
				result = !(left.evaluate(values));
				break;
			}
			return result;
		}

		public boolean evaluate(long left, ArrayList right) {
			if(TermOpr.this == out) {
				// out is the negation of in, so an empty list gives in false and out true.
				return !in.evaluate(left,right);
			}else{
				for (int i = 0; i < right.size(); i++) {
					// List entries that are not Long are skipped rather than compared.
					if (right.get(i) instanceof Long && left == ((Long) right.get(i)).longValue()) {
						return true;
					}
				}

				return false;
			}
		}

		public boolean evaluate(String left, ArrayList right) {
			if(TermOpr.this == out) {
				return !in.evaluate(left,right);
			}else{
				for (int i = 0; i < right.size(); i++) {
					if (right.get(i) instanceof String && left.equals(right.get(i))) {
						return true;
					}
				}

				return false;
			}
		}
	}
}
