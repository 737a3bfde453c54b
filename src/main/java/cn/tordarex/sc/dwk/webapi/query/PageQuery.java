package cn.tordarex.sc.dwk.webapi.query;

/**
 * Base class of paged query and result types; UpdateInfo extends it and uses no member of it.
 */
public class PageQuery {
}
