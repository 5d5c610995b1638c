// Stand-in for the gbu platform's SQL cache handed to BaseRefModel.getRefSql; nothing is cached here.
package gbu.ui.bd.ref;

public class SQLCache {
}
