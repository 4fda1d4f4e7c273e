/*
 * Request body carrying a page number and page size; the no-arg constructor asks for page 1 with
 * 500 rows per page.
 */
package com.callatro.jyoo.networks;

public class PageRequest extends Request {
    public int page;
    public int pageSize;

    public static final int PAGE = 1;
    public static final int PAGECOUNT = 500;

    public PageRequest() {
        this.page = PAGE;
        this.pageSize = PAGECOUNT;
    }

    public PageRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}
