// Stand-in for a commercial printing library's printer, which no registry serves. It prints
// through java.awt.print; the licence key it is given is opaque to it and not checked.
package com.wildcrest.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Prints its pageables one after another on pages with an optional centre header, or shows
 * them in a preview dialog.
 */
public class J2Printer14 {

    private final List<J2TreePrinter> pageables_ = new ArrayList<J2TreePrinter>();
    private int orientation_ = PageFormat.PORTRAIT;
    private String centerHeader_;
    private double leftMargin_ = 1;
    private double rightMargin_ = 1;

    /**
     * Create a printer.
     * @param licenseKey the library's licence key (opaque here)
     */
    public J2Printer14(String licenseKey) {
    }

    /**
     * Set the page orientation.
     * @param orientation a PageFormat orientation (1 portrait)
     */
    public void setOrientation(int orientation) {
        orientation_ = orientation;
    }

    /**
     * Remove the headers.
     */
    public void clearHeaders() {
        centerHeader_ = null;
    }

    /**
     * Set the header printed at the top centre of each page.
     * @param header header text
     */
    public void setCenterHeader(String header) {
        centerHeader_ = header;
    }

    /**
     * Add a pageable to print after the ones already added.
     * @param pageable the pageable
     */
    public void addPageable(J2TreePrinter pageable) {
        pageables_.add(pageable);
    }

    /**
     * Set the left margin.
     * @param inches margin in inches
     */
    public void setLeftMargin(double inches) {
        leftMargin_ = inches;
    }

    /**
     * Set the right margin.
     * @param inches margin in inches
     */
    public void setRightMargin(double inches) {
        rightMargin_ = inches;
    }

    /**
     * Show the print dialog and print when the user confirms.
     * @throws IllegalStateException when printing fails
     */
    public void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this::printPage, pageFormat(job));
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Show the pages in a modal dialog from which they can be printed.
     */
    public void showPrintPreviewDialog() {
        PageFormat format = pageFormat(PrinterJob.getPrinterJob());
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        for (int i = 0;; i++) {
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            int result = printPage(g, format, i);
            g.dispose();
            if (result == Printable.NO_SUCH_PAGE) {
                break;
            }
            JLabel page = new JLabel(new ImageIcon(image));
            page.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            pages.add(page);
        }
        JDialog dialog = new JDialog((java.awt.Frame) null, "Print Preview", true);
        JButton printButton = new JButton("Print");
        printButton.addActionListener(e -> {
            dialog.dispose();
            print();
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(printButton);
        buttons.add(closeButton);
        dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize((int) format.getWidth() + 60, 700);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    private PageFormat pageFormat(PrinterJob job) {
        PageFormat format = job.defaultPage();
        format.setOrientation(orientation_);
        Paper paper = format.getPaper();
        double left = leftMargin_ * 72;
        double right = rightMargin_ * 72;
        // the margins run across the page, which is the paper's height when it lies on its side
        if (orientation_ == PageFormat.PORTRAIT) {
            paper.setImageableArea(left, paper.getImageableY(), paper.getWidth() - left - right,
                    paper.getImageableHeight());
        } else {
            paper.setImageableArea(paper.getImageableX(), left, paper.getImageableWidth(),
                    paper.getHeight() - left - right);
        }
        format.setPaper(paper);
        return format;
    }

    private int printPage(Graphics g, PageFormat format, int pageIndex) {
        Graphics2D g2 = (Graphics2D) g;
        FontMetrics metrics = g2.getFontMetrics();
        double headerHeight = centerHeader_ == null ? 0 : 2 * metrics.getHeight();
        Rectangle2D area = new Rectangle2D.Double(format.getImageableX(), format.getImageableY() + headerHeight,
                format.getImageableWidth(), format.getImageableHeight() - headerHeight);
        for (J2TreePrinter pageable : pageables_) {
            List<Integer> starts = pageable.pageStarts(area.getHeight());
            if (pageIndex < starts.size()) {
                g2.setColor(Color.BLACK);
                if (centerHeader_ != null) {
                    g2.drawString(centerHeader_,
                            (float) (area.getX() + (area.getWidth() - metrics.stringWidth(centerHeader_)) / 2),
                            (float) (format.getImageableY() + metrics.getAscent()));
                }
                pageable.printPage(g2, area, starts, pageIndex);
                return Printable.PAGE_EXISTS;
            }
            pageIndex -= starts.size();
        }
        return Printable.NO_SUCH_PAGE;
    }

}
