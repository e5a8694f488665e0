/*
 * Supplies the function names offered for each category as static lists. Every method builds a new
 * array on each call, so a caller may change the returned array without affecting later calls.
 * Each list is in alphabetical order.
 */
package app.sheet;

public class FunctionNames
{
   /**
    * Lookup and information functions, such as VLOOKUP, MATCH and the IS tests.
    */
   public static String[] lookupFunctionNames()
   {
      return new String[] { "COLUMN","COLUMNS","COUNT","COUNTA","COUNTBLANK","COUNTIF",
"ERROR.TYPE","HLOOKUP","INDEX","ISBLANK","ISERR","ISERROR","ISEVEN","ISLOGICAL",
"ISNA","ISNONTEXT","ISNUMBER","ISODD","ISREF","ISTEXT","MATCH","N","NA","ROW","ROWS","T",
"TYPE","VLOOKUP" };
   }
   
   public static String[] mathFunctionNames()
   {
      return new String[] { "ABS","CEILING","EVEN","EXP","FACT","FLOOR","INT",
"LOG","LOG10","MAX","MIN","MOD","ODD","PI","POWER","PRODUCT","RAND","ROUND",
"ROUNDDOWN","ROUNDUP","SIGN","SQRT","SQRTPI","SUM","SUMIF","SUMPRODUCT","TRUNC" };
   }
   
   public static String[] statisticalFunctionNames()
   {
      return new String[] { "AVEDEV","AVERAGE","AVERAGEA","LARGE","MEDIAN","MODE","NORMDIST",
"SMALL","STDEV","STDEVA","STDEVP","STDEVPA","VAR","VARA","VARP","VARPA" };
   }
   
   /**
    * Besides the trigonometric functions, this list also holds COMBIN, PERMUT, DEGREES and
    * RADIANS.
    */
   public static String[] trigFunctionNames()
   {
      return new String[] { "ACOS","ACOSH","ASIN","ASINH","ATAN","ATAN2","ATANH",
"COMBIN","COS","COSH","DEGREES","PERMUT","RADIANS","SIN","SINH","TAN","TANH" };
   }
   
   public static String[] textFunctionNames()
   {
      return new String[] { "CHAR","CLEAN","CODE","CONCATENATE","DOLLAR","EXACT","FIND",
"LEFT","LEN","LOWER","MID","PROPER","REPLACE","REPT","RIGHT","SEARCH","SUBSTITUTE", "TRIM","UPPER" };
   }
   
   /**
    * ABS appears in this list as well as in the math list.
    */
   public static String[] logicalFunctionNames()
   {
      return new String[] { "ABS","AND","FALSE","IF","IFERROR","NOT", "OR", "TRUE" };
   }
   
   public static String[] dateFunctionNames()
   {
      return new String[] { "DATE","DATEVALUE","DAY","HOUR","MINUTE","MONTH","NOW",
"SECOND","TIME","TIMEVALUE","TODAY","WEEKDAY","WEEKNUM","YEAR" };
   }
   
   public static String[] financialFunctionNames()
   {
      return new String[] { "FV","NPER","PMT","PV","RATE" };
   }
   
   /**
    * Conversions between binary, octal, decimal and hexadecimal, with each pair in both
    * directions.
    */
   public static String[] engineeringFunctionNames()
   {
      return new String[] { "BIN2DEC","BIN2HEX","BIN2OCT","DEC2BIN","DEC2HEX","DEC2OCT",
"HEX2BIN","HEX2DEC","HEX2OCT","OCT2BIN","OCT2DEC","OCT2HEX" };
   }
}
