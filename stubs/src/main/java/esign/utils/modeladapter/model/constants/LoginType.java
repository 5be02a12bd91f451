// Stand-in for the esign model-adapter library: who logs in.
package esign.utils.modeladapter.model.constants;

public enum LoginType {
    Project
}
