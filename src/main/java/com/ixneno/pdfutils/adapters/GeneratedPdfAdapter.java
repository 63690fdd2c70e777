/*
 * Shows generated PDF files from a list of AllFileModel entries and offers actions on each one: an
 * info dialog, open, delete, rename and share. Tapping a row opens an action dialog (Show_Dialog).
 * Its cards route to openFile, to remove after a delete confirmation, to renameFile, or to
 * shareFile. remove and renameFile change both the file on disk and dirList, notify the adapter,
 * rescan the media store through Utils.refreshFiles, and set the public isDeleted or isRenamed
 * flag for the host to read. Rows whose positions appear in selected_allfilesList are drawn with a
 * selection border.
 */
package com.ixneno.pdfutils.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdfutils.R;
import com.ixneno.pdfutils.Utils.Utils;
import com.ixneno.pdfutils.activities.PdfFileListActivity;
import com.ixneno.pdfutils.models.AllFileModel;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class GeneratedPdfAdapter extends RecyclerView.Adapter<GeneratedPdfAdapter.GeneratedPdf>{

    /**
     * Overwritten on every bind, so it only ever holds the last bound entry.
     */
    AllFileModel allfile;
    /**
     * These two layouts are handed to Utils.toastShortDebugRL for messages; they stay null when
     * the three-argument constructor is used.
     */
    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    public ArrayList<AllFileModel> dirList = new ArrayList<>();
    /**
     * Holds adapter positions (indexes into dirList), not paths; onBindViewHolder checks them with
     * contains.
     */
    public ArrayList<Integer> selected_allfilesList;
    private Context context;
    /**
     * Set by remove to the path of the file being deleted.
     */
    String targetPath;
    /**
     * Set to true after a successful rename or delete; in this class they are only reset to false
     * by the five-argument constructor.
     */
    public boolean isRenamed, isDeleted;

    public GeneratedPdfAdapter(ArrayList<AllFileModel> dirList, ArrayList<Integer> selected_allfilesList, Context context){
        this.dirList = dirList;
        this.selected_allfilesList = selected_allfilesList;
        this.context = context;
    }

    public GeneratedPdfAdapter(ArrayList<AllFileModel> dirList, ArrayList<Integer> selected_allfilesList, Context context, RelativeLayout relativeLayout, LinearLayout linearLayout){
        this.dirList = dirList;
        this.selected_allfilesList = selected_allfilesList;
        this.context = context;
        this.relativeLayout = relativeLayout;
        this.linearLayout = linearLayout;
        isRenamed = false;
        isDeleted = false;
    }

    @Override
    public int getItemCount() {
        return dirList.size();
    }

    /**
     * Shows the four given strings exactly as passed, in a centred dialog. Any exception while
     * building it is printed, and then no dialog appears.
     */
    public void File_Info_Dialog(String pdfname, String pdfpath, String pdfdate, String pdfsize){

        try {
            View dialogview = LayoutInflater.from(context).inflate(R.layout.file_info_layout,null);
            Dialog dialog = new Dialog(context, R.style.dialogTheme);
            dialog.setContentView(dialogview);
            if (dialog.getWindow() != null) {
                // Full width, wrap-content height, centred, with a transparent window background
                // so the layout's own shape shows; every dialog in this class uses the same setup.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            }
            dialog.setCancelable(true);

            Button okbtn = dialog.findViewById(R.id.btn_ok);
            TextView finfname = dialog.findViewById(R.id.f_name);
            TextView finfpath = dialog.findViewById(R.id.f_path);
            TextView finfdate = dialog.findViewById(R.id.f_date);
            TextView finfsize = dialog.findViewById(R.id.f_size);

            finfname.setText(pdfname);
            finfpath.setText(pdfpath);
            finfdate.setText(pdfdate);
            finfsize.setText(pdfsize);
            dialog.show();

            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * pos is the adapter position and path is the file path, both captured when the row was bound.
     */
    public void Show_Dialog(int pos, String path){

        Dialog dialog_bottom = new Dialog(context, R.style.dialogTheme);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);
        dialog_bottom.setContentView(dialogview);
        dialog_bottom.setCancelable(true);
        if (dialog_bottom.getWindow() != null) {
            dialog_bottom.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog_bottom.getWindow().setGravity(Gravity.CENTER);
            dialog_bottom.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_bottom.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }
        dialog_bottom.show();

        CardView selectOpen = dialog_bottom.findViewById(R.id.cardOpen);
        CardView selectDelete = dialog_bottom.findViewById(R.id.cardDelete);
        CardView selectRename = dialog_bottom.findViewById(R.id.cardRename);
        CardView selectShare = dialog_bottom.findViewById(R.id.cardShare);

        selectOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(path);
                dialog_bottom.dismiss();
            }
        });

        selectDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is not cancelable, so only Cancel or Delete can close
                // it; the action dialog is closed before it is shown.
                Dialog dialog = new Dialog(context, R.style.dialogTheme);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete,null);
                dialog.setContentView(dialogView);
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                }
                dialog_bottom.dismiss();
                dialog.show();

                Button cancel = dialog.findViewById(R.id.btnCancel);
                Button delete = dialog.findViewById(R.id.btnDelete);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // defaultMsg is called on the host cast to PdfFileListActivity, so this
                        // adapter must be created with that activity as its context.
                        remove(pos);
                        ((PdfFileListActivity)context).defaultMsg();
                        dialog.dismiss();
                    }
                });

            }
        });

        selectRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bottom.dismiss();
                // renameFile only opens the name prompt and returns at once, so this
                // notifyItemChanged runs before any rename; the confirmed rename refreshes the
                // list in its own OK handler.
                renameFile(path, pos);
                notifyItemChanged(pos);
            }
        });

        selectShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bottom.dismiss();
                shareFile(path);
            }
        });
    }

    @NonNull
    @Override
    public GeneratedPdf onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.pdf_display_layout,null);
        return new GeneratedPdf(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneratedPdf holder, @SuppressLint("RecyclerView") int position) {

        allfile = dirList.get(position);

        String pdfname = allfile.getPdf_name();
        String pdfpath = allfile.getPdf_path();
        String pdfdate = allfile.getPdf_date();
        String pdfsize = allfile.getPdf_size();

        holder.pdfname.setText(pdfname);
        holder.pdfdate.setText(pdfdate);
        holder.pdfsize.setText(pdfsize);


        // A view may be reused from another row, so the background is set in both cases: the
        // selection border, or 0 to clear it.
        if(selected_allfilesList.contains(position)){
            holder.pdf.setBackgroundResource(R.drawable.select_item_border_layout);
        }
        else{
            holder.pdf.setBackgroundResource(0);
        }

        holder.info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File_Info_Dialog(pdfname, pdfpath, pdfdate, pdfsize);
            }
        });

        holder.click_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and path captured at this bind are what the action dialog works on.
                Show_Dialog(position, pdfpath);
            }
        });
    }

    /**
     * On API 24 and above (SDK_INT > M) the file is shared as a FileProvider content URI, which
     * needs a provider with this authority declared for the app; older versions use a file URI.
     * The read-permission flag lets the chosen viewer open that URI, and NO_HISTORY keeps the
     * viewer out of the back stack. If no app can handle the intent, a toast is shown.
     */
    public void openFile(String path){

        File file = new File(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.ixneno.pdfutils.provider", file), "application/pdf");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        }

        try {
            context.startActivity(Intent.createChooser(intent, "Open File"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_LONG).show();
        }
    }

    public void remove(int pos){

        // The path is read before the entry is removed, because the entry leaves dirList only
        // after the delete.
        targetPath = dirList.get(pos).getPdf_path();

        File file_del = new File(targetPath);
        try {
            // If the file is already missing, nothing happens and no message is shown.
            if (file_del.exists()) {

                if (file_del.delete()) {
                    // The list entry is removed only after the file is deleted from disk, so the
                    // list and the disk stay in step.
                    dirList.remove(pos);
                    notifyDataSetChanged();
                    notifyItemRemoved(pos);
                    notifyItemRangeChanged(pos, dirList.size());

                    // Rescans the deleted file and its folder so that media listings drop the
                    // file.
                    Utils.refreshFiles(context, file_del);
                    File parentFile = file_del.getParentFile();
                    if (parentFile != null)
                        Utils.refreshFiles(context, parentFile);

                    isDeleted = true;
                    Utils.toastShortDebugRL(context, "File deleted", linearLayout, relativeLayout);
                }
                else {
                    Utils.toastShortDebugRL(context, "File can't be deleted", linearLayout, relativeLayout);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void renameFile(String path, int position){

        View v = LayoutInflater.from(context).inflate(R.layout.pdf_name_prompt_menu, null);
        EditText pdfName = v.findViewById(R.id.inputpdfname);

        Dialog dialog = new Dialog(context, R.style.dialogTheme);
        dialog.setContentView(v);
        if(dialog.getWindow() != null){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        }
        File file = new File(path);
        // The prompt is filled with the current name without its extension, for example "scan.pdf"
        // gives "scan".
        pdfName.setText(FilenameUtils.removeExtension(file.getName()));
        dialog.show();

        Button cancel_btn = v.findViewById(R.id.cancel);
        Button ok_btn = v.findViewById(R.id.ok);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = pdfName.getText().toString().trim();

                if (newName.trim().isEmpty()) {
                    Utils.toastShortDebugRL(context, "Name cannot be blank", linearLayout, relativeLayout);
                }
                else {
                    File from = new File(path);
                    // The new path is the old directory, including its trailing slash, plus the
                    // typed name plus ".pdf": "/x/Docs/scan.pdf" renamed to "report" becomes
                    // "/x/Docs/report.pdf".
                    File to = new File(path.substring(0, path.lastIndexOf("/") + 1) + newName + ".pdf");
                    // An existing target is refused, so renameTo never replaces another file.
                    if (!to.exists()) {
                        if (from.renameTo(to)) {

                            // The entry is updated in place with the full new name, extension
                            // included, and the new path.
                            dirList.get(position).setPdf_name(to.getName());
                            dirList.get(position).setPdf_path(to.getPath());
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            isRenamed = true;

                            Utils.toastShortDebugRL(context, "File renamed", linearLayout, relativeLayout);
                            dialog.dismiss();

                            Utils.refreshFiles(context, from);
                            Utils.refreshFiles(context, to);
                        }
                        else {
                            pdfName.setError("File can't br renamed");
                        }
                    }
                    else {
                        pdfName.setError("File name already exists");
                    }
                    // The keyboard is hidden after every non-blank attempt, whether it succeeded
                    // or showed an error.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(pdfName.getWindowToken(), 0);
                }
            }
        });
    }

    public void shareFile(String path){

        File file = new File(path);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    context,
                    "com.ixneno.pdfutils.provider",
                    file));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        try {
            context.startActivity(Intent.createChooser(shareIntent, "Share File "));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app to read PDF File", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Caches the row's views once, when the holder is created.
     */
    public static class GeneratedPdf extends RecyclerView.ViewHolder{

        RelativeLayout pdf, click_layout;
        ImageView pdflogo, info_button;
        TextView pdfname, pdfdate, pdfsize;

        public GeneratedPdf(@NonNull View view){
            super(view);

            click_layout = view.findViewById(R.id.click_layout);
            pdf = view.findViewById(R.id.pdf);
            pdflogo = view.findViewById(R.id.pdf_logo);
            info_button = view.findViewById(R.id.info_button);
            pdfname = view.findViewById(R.id.pdfname);
            pdfsize = view.findViewById(R.id.pdfsize);
            pdfdate = view.findViewById(R.id.date);
        }

    }
}
