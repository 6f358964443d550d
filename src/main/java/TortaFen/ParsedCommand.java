/*
 * Turns single-table SELECT text into a SelectStatement: one regex cuts the text into a token
 * deque, then small helpers take tokens from its front in grammar order. Parameters bind in the
 * order their ? tokens appear, so WHERE values are taken before the LIMIT value. Leftover text,
 * missing tokens and extra tokens all become a syntax ConnectorException naming the nearby token.
 */
package TortaFen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement parsed from SQL text, with its command type.
 */
public class ParsedCommand {
   /**
    * Alternatives are tried in order, so <= and >= must come before [=<>] or '<=' would split into
    * two tokens; quoted strings allow '' inside.
    */
   private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|\\[[^\\]]*\\]|\"[^\"]*\"|`[^`]*`|[A-Za-z_]\\w*|-?\\d+(?:\\.\\d+)?|<=|>=|[=<>*,?])");
   private final CommandType commandType;
   private final SqlStatement statement;

   public ParsedCommand(CommandType commandType, SqlStatement statement) {
      this.commandType = commandType;
      this.statement = statement;
   }

   public SqlStatement getStatement() {
      return this.statement;
   }

   public CommandType getCommandType() {
      return this.commandType;
   }

   public boolean isEmpty() {
      return this.statement == null;
   }

   /**
    * Parses SELECT cols|* FROM table [WHERE col op value [AND ...]] [LIMIT n]. A value is a quoted
    * string, a number or a ? parameter, which takes the next value of params.
    */
   public static ParsedCommand parse(String sql, List<?> params) throws ConnectorException {
      ArrayDeque<String> tokens = new ArrayDeque<>();
      Matcher m = TOKEN.matcher(sql);
      int end = 0;
      // lookingAt anchors at the region start, so the loop stops at the first character no
      // alternative matches.
      while (m.region(end, sql.length()).lookingAt()) {
         tokens.add(m.group(1));
         end = m.end();
      }
      // For example, in "WHERE a != 1" tokenising stops at '!', and "!= 1" is reported.
      if (!sql.substring(end).trim().isEmpty()) {
         throw syntax(sql.substring(end).trim());
      }
      // Null params counts as no values, so any ? then fails in value.
      Iterator<?> values = (params == null ? Collections.emptyList() : params).iterator();
      expect(tokens, "SELECT");
      List<SelectColumn> columns = new ArrayList<>();
      // With * the column list stays empty.
      if (!accept(tokens, "*")) {
         do {
            String name = name(tokens);
            columns.add(new SelectColumn(name, new ColumnReference(name)));
         } while (accept(tokens, ","));
      }
      expect(tokens, "FROM");
      String table = name(tokens);
      Condition where = null;
      if (accept(tokens, "WHERE")) {
         do {
            ColumnReference column = new ColumnReference(name(tokens));
            ComparisonOperator operator = operator(next(tokens));
            // Each comparison is column, operator, literal; earlier conditions become the left
            // operand of the next AND.
            Condition c = new Comparison(column, operator, new LiteralExpression(value(next(tokens), values)));
            where = where == null ? c : new LogicalCondition(where, LogicalOperator.And, c);
         } while (accept(tokens, "AND"));
      }
      // -1 marks that no LIMIT was given.
      int limit = -1;
      if (accept(tokens, "LIMIT")) {
         // LIMIT takes a number or a ? value, whose text must be all digits, so -5 or 2.5 are
         // rejected.
         String n = value(next(tokens), values).asString("");
         if (!n.matches("\\d+")) {
            throw syntax(n);
         }
         limit = Integer.parseInt(n);
      }
      // Any trailing token, such as ORDER, is a syntax error.
      if (!tokens.isEmpty()) {
         throw syntax(tokens.peek());
      }
      return new ParsedCommand(CommandType.SELECT, new SelectStatement(new TableReference(null, null, table), columns, where, limit));
   }

   private static String next(ArrayDeque<String> tokens) throws ConnectorException {
      if (tokens.isEmpty()) {
         throw syntax(null);
      }
      return tokens.poll();
   }

   private static boolean accept(ArrayDeque<String> tokens, String word) {
      // peek gives null on an empty deque and equalsIgnoreCase(null) is false, so accept returns
      // false at the end of input.
      if (word.equalsIgnoreCase(tokens.peek())) {
         tokens.poll();
         return true;
      }
      return false;
   }

   private static void expect(ArrayDeque<String> tokens, String word) throws ConnectorException {
      if (!accept(tokens, word)) {
         throw syntax(tokens.peek());
      }
   }

   private static String name(ArrayDeque<String> tokens) throws ConnectorException {
      String name = next(tokens);
      // A name must start with a letter, underscore or opening quote character, so a number or
      // operator here is rejected.
      if (!name.matches("[A-Za-z_\\[\"`].*")) {
         throw syntax(name);
      }
      return SettingsUtil.unquoteName(name);
   }

   private static ComparisonOperator operator(String s) throws ConnectorException {
      switch (s) {
         case "=": return ComparisonOperator.EQUAL;
         case ">": return ComparisonOperator.BIGGER;
         case "<": return ComparisonOperator.SMALLER;
         case ">=": return ComparisonOperator.BIGGER_EQUAL;
         case "<=": return ComparisonOperator.SMALLER_EQUAL;
         default: throw syntax(s);
      }
   }

   private static Value value(String s, Iterator<?> params) throws ConnectorException {
      if (s.equals("?")) {
         if (!params.hasNext()) {
            throw ErrorFactory.create(393218, ErrorSource.SQL, "No value is given for a ? parameter.");
         }
         return Value.of(params.next());
      }
      if (s.startsWith("'")) {
         // Drops the outer quotes and turns '' into ', so 'it''s' gives it's.
         return new Value(ValueType.STRING, s.substring(1, s.length() - 1).replace("''", "'"));
      }
      if (s.matches("-?\\d.*")) {
         // Numbers stay as text, marked NUMBER.
         return new Value(ValueType.NUMBER, s);
      }
      throw syntax(s);
   }

   private static ConnectorException syntax(String near) {
      // A null near means the input ran out.
      return ErrorFactory.create(393218, ErrorSource.SQL, "Syntax error near " + (near == null ? "the end" : "'" + near + "'") + ".");
   }
}
