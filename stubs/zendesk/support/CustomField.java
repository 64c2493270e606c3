// Stand-in for the Zendesk Support SDK's CustomField (zendesk.support.CustomField): one custom
// field (id and value) of the support request that the app builds.
package zendesk.support;

public class CustomField {

    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return id + ": " + value;
    }
}
