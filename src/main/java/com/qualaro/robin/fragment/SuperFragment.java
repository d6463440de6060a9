package com.qualaro.robin.fragment;

import androidx.fragment.app.Fragment;

/** The base fragment that hosts the home video widgets (VideoAdapter reads its view models through it). */
public class SuperFragment extends Fragment {
}
