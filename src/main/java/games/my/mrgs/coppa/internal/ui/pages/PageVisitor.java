/*
 * Double-dispatch target: each page's dispatch calls the method for its own type and passes the
 * URL.
 */
package games.my.mrgs.coppa.internal.ui.pages;

public interface PageVisitor {
    void visitBirthday(BirthdayPage page, String url);

    void visitCheck(CheckPage page, String url);

    void visitEmail(EmailPage page, String url);

    void visitRestrict(RestrictPage page, String url);
}
