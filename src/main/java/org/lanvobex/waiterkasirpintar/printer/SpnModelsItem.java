package org.lanvobex.waiterkasirpintar.printer;

/**
 * Spinner item: shows the label, keeps the Epson SDK constant it stands for.
 */
public class SpnModelsItem {
    private final String label;
    private final int modelConstant;

    public SpnModelsItem(String label, int modelConstant) {
        this.label = label;
        this.modelConstant = modelConstant;
    }

    public int getModelConstant() {
        return modelConstant;
    }

    @Override
    public String toString() {
        return label;
    }
}
