/*
 * Empty body for getLastVersion; Gson sends it as an empty JSON object.
 */
package cn.tordarex.sc.dwk.webapi;

public class UpdateQuery {

    public UpdateQuery() {

    }
}
