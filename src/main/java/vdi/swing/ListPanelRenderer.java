package vdi.swing;

/**
 * @brief Renderer of an expanded list value that a Property row keeps; the PropertyTable shows the elements of an
 *        expanded list as rows of their own, so it makes none
 */
class ListPanelRenderer
{
}
