/*
 * Holds the app details as ten string fields, which the constructor stores exactly as given, so
 * any of them can be null. The parameters are all Strings, so swapping two arguments still
 * compiles and silently fills the wrong fields. Because the class is Serializable, an instance can
 * be put into an Intent or a Bundle.
 */
package app.model;

import java.io.Serializable;

/**
 * App details from the server's get_app_details answer.
 */
public class AppInfo implements Serializable {
    public String name;
    public String logo;
    public String description;
    public String version;
    public String author;
    public String contact;
    public String email;
    public String website;
    public String privacyPolicy;
    public String developedBy;

    public AppInfo(String name, String logo, String description, String version, String author, String contact, String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
