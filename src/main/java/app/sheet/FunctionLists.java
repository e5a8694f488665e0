/*
 * Maps each function-menu category to a FunctionNames list, in the same order as the nine entries
 * of FunctionCategoryCallback.CATEGORIES.
 */
package app.sheet;

/** The function menu's categories, as ExcelView names them, from FunctionNames. */
final class FunctionLists {
	/**
	 * General lists the lookup functions.
	 */
	static String[] general() { return FunctionNames.lookupFunctionNames(); }
	static String[] mathematical() { return FunctionNames.mathFunctionNames(); }
	static String[] statistical() { return FunctionNames.statisticalFunctionNames(); }
	static String[] trigonometric() { return FunctionNames.trigFunctionNames(); }
	static String[] string() { return FunctionNames.textFunctionNames(); }
	static String[] logical() { return FunctionNames.logicalFunctionNames(); }
	static String[] dateTime() { return FunctionNames.dateFunctionNames(); }
	static String[] financial() { return FunctionNames.financialFunctionNames(); }
	/**
	 * Others lists the engineering functions.
	 */
	static String[] others() { return FunctionNames.engineeringFunctionNames(); }
}
