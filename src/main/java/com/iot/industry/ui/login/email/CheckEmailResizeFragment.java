/*
 * Screen shown after a password-reset email is sent. The back arrow pops one back-stack entry, and
 * the finish button unwinds the back stack to the entry named "TAG_LOGIN".
 */
package com.iot.industry.ui.login.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.privivel.delegate.base.BaseResizeFragment;
import com.iot.industry.R;

public class CheckEmailResizeFragment extends BaseResizeFragment {

    public static CheckEmailResizeFragment newInstance(Bundle bundle) {
        CheckEmailResizeFragment instance = new CheckEmailResizeFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_forget_password_check_email, container, false);
        Button btnFinish = contentView.findViewById(R.id.btn_finish_forget_password);
        ImageView ivBack = contentView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        btnFinish.setOnClickListener(view -> {
            // With flags 0, every entry above the one named "TAG_LOGIN" is popped, and that entry
            // itself stays on the stack.
            getActivity().getSupportFragmentManager().popBackStack("TAG_LOGIN", 0);
        });
        return contentView;
    }
}
