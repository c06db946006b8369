package cpm;

/**
 * What a click on a control panel will do next in design mode: place a palette bean
 * (BeanPaletteClickActionSource) or patch a vision program item (TaskTreeClickActionSource).
 * The Notifier holds the current one.
 */
public interface ClickActionSource
{
}
