/*
 * Pay API host names, main and backup, and the statistics URL built on the main one.
 */
package com.dalsaria.dangbeipaysdknew.base.util;

public class ApiConfig {
    public static final String MAIN_HOST = "api.downbei.com";
    public static final String BACKUP_HOST = "api2.downbei.com";
    public static final String STATISTICS_URL = "http://" + MAIN_HOST + "/api/down/pay_statistics.php";
}
